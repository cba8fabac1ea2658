/*
 * A one-field value object whose flag is fixed at construction.
 */
package com.hf.market.event;

// 登录状态改变事件: true 登录, false 注销
public class LoginEvent {
    private boolean login;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
