/*
 * Hosts four order-list child fragments under a fixed four-tab bar and shows exactly one of them
 * in fl_layout at a time. Tab selection drives a single child transaction that hides every
 * existing child and then either adds the chosen one on first use or shows it again. The four
 * child fields are shared by the tab listener, hideFragment, onHiddenChanged and onDestroyView. A
 * null field means that child has not been added since the view was last created.
 */
package com.sollaro.faqi_shipper.home.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesFragment;
import com.sollaro.faqi_shipper.tools.ViewUtils;

public class OrderFragment extends BasesFragment {

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.fl_layout)
    FrameLayout mFrameLayout;

    /**
     * Tab order matters: index i here becomes tab position i, which the switch in onTabSelected
     * maps to the All, Underway, Complete and Cancel fragments in that order.
     */
    String[] label = {"全部","服务中","已完成","已取消"};
    private AllOrderFragment mAllOrderFragment;
    private UnderwayOrderFragment mUnderwayOrderFragment;
    private CompleteOrderFragment mCompleteOrderFragment;
    private CancelOrderFragment mCancelOrderFragment;

    /**
     * Holder idiom: the JVM creates the single OrderFragment when getInstance first touches this
     * class, and every later call returns that same object.
     */
    private static class Instance{
        static OrderFragment mOrderFragment = new OrderFragment();
    }

    public static OrderFragment getInstance(){
        return Instance.mOrderFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_two;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void initView() {
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i=0;i<label.length;i++){
            // Passing true selects each tab as it is added, so after the loop the last tab is
            // selected; no listener is attached yet, so no transactions run here.
            mTabLayout.addTab(mTabLayout.newTab().setText(label[i]),true);
        }

        // Posting defers setIndicator to a later pass of the UI thread's message queue, after the
        // tabs added above are in the view tree.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setIndicator(mTabLayout,20,20);
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Hiding every existing child first, in the same transaction, is what keeps only
                // the chosen child visible in fl_layout.
                hideFragment(transaction);
                switch (position){
                    case 0:
                        if (mAllOrderFragment==null){
                            mAllOrderFragment = AllOrderFragment.getInstance();
                            transaction.add(R.id.fl_layout,mAllOrderFragment);
                        } else {
                            transaction.show(mAllOrderFragment);
                        }
                        break;
                    case 1:
                        if (mUnderwayOrderFragment==null){
                            mUnderwayOrderFragment = UnderwayOrderFragment.getInstance();
                            transaction.add(R.id.fl_layout,mUnderwayOrderFragment);
                        } else {
                            transaction.show(mUnderwayOrderFragment);
                        }
                        break;
                    case 2:
                        if (mCompleteOrderFragment==null){
                            mCompleteOrderFragment = CompleteOrderFragment.getInstance();
                            transaction.add(R.id.fl_layout,mCompleteOrderFragment);
                        } else {
                            transaction.show(mCompleteOrderFragment);
                        }
                        break;
                    case 3:
                        if (mCancelOrderFragment==null){
                            mCancelOrderFragment = CancelOrderFragment.getInstance();
                            transaction.add(R.id.fl_layout,mCancelOrderFragment);
                        } else {
                            transaction.show(mCancelOrderFragment);
                        }
                        break;
                }
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tab 3 is still selected from the loop, so selecting tab 0 is a change and fires
        // onTabSelected, which adds the first child; had tab 0 already been selected, only
        // onTabReselected would run.
        mTabLayout.getTabAt(0).select();
    }

    /**
     * Null checks skip children never added, e.g. on the very first selection no child exists and
     * nothing is hidden.
     */
    private void hideFragment(FragmentTransaction transaction){
        if (mAllOrderFragment!=null){
            transaction.hide(mAllOrderFragment);
        }
        if (mUnderwayOrderFragment!=null){
            transaction.hide(mUnderwayOrderFragment);
        }
        if (mCompleteOrderFragment!=null){
            transaction.hide(mCompleteOrderFragment);
        }
        if (mCancelOrderFragment!=null){
            transaction.hide(mCancelOrderFragment);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            if (mAllOrderFragment!=null&&!mAllOrderFragment.isHidden()){
                mAllOrderFragment.onRefresh();
            }
            if (mUnderwayOrderFragment!=null&&!mUnderwayOrderFragment.isHidden()){
                mUnderwayOrderFragment.onRefresh();
            }
            if (mCompleteOrderFragment!=null&&!mCompleteOrderFragment.isHidden()){
                mCompleteOrderFragment.onRefresh();
            }
            if (mCancelOrderFragment!=null&&!mCancelOrderFragment.isHidden()){
                mCancelOrderFragment.onRefresh();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references means that after the view is rebuilt, each tab's first selection
        // takes the add branch again rather than show.
        if (mAllOrderFragment!=null){
            mAllOrderFragment = null;
        }
        if (mUnderwayOrderFragment!=null){
            mUnderwayOrderFragment = null;
        }
        if (mCompleteOrderFragment!=null){
            mCompleteOrderFragment = null;
        }
        if (mCancelOrderFragment!=null){
            mCancelOrderFragment = null;
        }
    }
}
