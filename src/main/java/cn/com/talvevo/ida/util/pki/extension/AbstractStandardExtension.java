package cn.com.talvevo.ida.util.pki.extension;

/** 
 * <b>功能描述：</b>扩展项的基类，实现了Extension接口。
 */
public abstract class AbstractStandardExtension implements Extension 
{
	/** the OID of extension*/
	protected String oid = null;
	/** the critical of extension*/
	protected boolean critical = false;
}
