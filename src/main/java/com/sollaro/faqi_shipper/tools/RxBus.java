package com.sollaro.faqi_shipper.tools;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * desc: 事件总线（RxJava 1）；post 的事件交给订阅了该类型的观察者，在 post 的线程上执行
 */
public class RxBus {

    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    private static class Instance {
        static RxBus mRxBus = new RxBus();
    }

    public static RxBus getInstance() {
        return Instance.mRxBus;
    }

    /**
     * 发送事件
     */
    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * 根据传递的 eventType 类型返回特定类型(eventType)的被观察者
     */
    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
