/*
 * Callback that a password dialog runs to perform the guarded action.
 */
package th.pelrovex.activity;

/**
 * PswdCB
 * 密码输入对话框回调接口。
 */
public interface PswdCB {
	
	void DoCallBackEvent();

}
