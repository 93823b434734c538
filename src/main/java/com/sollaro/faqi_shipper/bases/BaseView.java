package com.sollaro.faqi_shipper.bases;

/**
 *  mvp基础view
 * @param <B>
 */
public interface BaseView<B> {
    void success(B bean);
    void refresh(B bean);
    void loadMore(B bean);
    void others(B bean,int type);
    /**
     * Receives an empty string when the presenter rejects a non-SUCCESS or unparseable reply.
     */
    void failed(B content);
}
