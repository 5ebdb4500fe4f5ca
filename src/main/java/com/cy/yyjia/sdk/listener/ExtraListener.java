package com.cy.yyjia.sdk.listener;

/**
 * 预留的扩展回调，目前没有方法
 */
public interface ExtraListener {
}
