package th.pelrovex.myctrl;

 /** 
 * FindCallBack  CallBack interface 
 */ 

public interface FindCallBack {
	/**
	 * A single-method callback. The implementer decides what the id means.
	 */
	void DoCallBackEvent(int id);
}
