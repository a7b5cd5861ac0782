/*
 * A deque whose offer, add and put insert at the head. A consumer taking from the head, as a
 * thread pool does with take or poll, therefore runs the newest task first. Other insert methods
 * such as offerLast still append.
 */
package com.zaldavan.sdk.cservice.imageloader.core;

import java.util.concurrent.LinkedBlockingDeque;

/** 入队时插入到队头，最新的任务最先执行 */
public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

    @Override
    public boolean offer(T e) {
        return super.offerFirst(e);
    }

    @Override
    public boolean add(T e) {
        super.addFirst(e);
        return true;
    }

    @Override
    public void put(T e) throws InterruptedException {
        super.putFirst(e);
    }
}
