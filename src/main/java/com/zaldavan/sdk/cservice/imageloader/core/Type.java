/*
 * FIFO runs tasks in arrival order; LIFO runs the newest first.
 */
package com.zaldavan.sdk.cservice.imageloader.core;

/** 任务队列的调度方式 */
public enum Type {
    FIFO, LIFO
}
