package com.sollaro.faqi_shipper.bases;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * mvp基础view 带下拉刷新和上拉加载功能
 * @param <T>
 */
public interface BaseVIewLoadingAndRefresh<T> extends BaseView<T>, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
}
