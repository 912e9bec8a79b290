package th.pelrovex.myctrl;

 /** 
 * ScanCallBack  CallBack interface 
 */ 
public interface ScanCallBack 
{	
	/**
	 * @param params 扫描类型：1 自动搜索，2 手动搜索
	 */
	void DoCallBackEvent(int params);
}
