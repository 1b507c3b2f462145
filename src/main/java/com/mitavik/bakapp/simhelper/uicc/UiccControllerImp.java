/*
 * Wraps the hidden UiccController through a reflective proxy. The constructor calls getInstance
 * through the proxy and keeps the result as the proxy target, and getImp exposes the Imp view for
 * calls such as getUiccCards.
 */
package com.mitavik.bakapp.simhelper.uicc;

import android.content.Context;

import com.mitavik.bakapp.simhelper.ref.RefProxy;
import com.mitavik.bakapp.simhelper.ref.RefUtil;

public class UiccControllerImp extends RefProxy 
{

	private Imp mAImp		=null;
	public UiccControllerImp(Context context)
	{
		mAImp 			=(Imp) createProxy(Imp.class,RefUtil.tryClass("com.android.internal.telephony.uicc.UiccController") ,null);
		try 
		{
			target		=mAImp.getInstance();
		}
		catch(Exception ex)
		{
			RefUtil.printfException(ex);
		}
		RefUtil.assetNull("getInstance", target);
	}
	

	public Imp getImp()
	{
		return	mAImp;
	}
	

	public interface Imp
	{
		public Object getInstance();

		public Object[] getUiccCards();
	}
	
}
