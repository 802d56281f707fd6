/*
 * Adds a public DisDetail comment list, listPl, that starts empty. Because no serialVersionUID is
 * declared, Java derives one from the class shape.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.DisDetail;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryProductTalkMsgResponse extends APIResponse implements Serializable{
	
	public ArrayList<DisDetail> listPl=new ArrayList<DisDetail>();
	
}
