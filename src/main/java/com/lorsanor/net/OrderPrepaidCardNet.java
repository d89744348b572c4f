/*
 * Submits a prepaid card payment for a user_id and mer_id: the channel goes out as type, together
 * with the card number and password, and the data object of a ret_code-0 reply is returned. An
 * empty reply, a nonzero code or a missing data object all give null, so callers must check for
 * null.
 */
package com.lorsanor.net;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.ParamUtils;

import java.util.Map;

import org.json.JSONObject;

public class OrderPrepaidCardNet {
	  public static JSONObject submit(Context context, int userId, int merId, String channel, String sn, String pwd) throws Exception
	  {
	    String path = Constant.URL_API + "order/prepaid_card/submit";
	    JSONObject ret = null;
	    HttpHelper http = new HttpHelper();
	    Map<String,Object> params = ParamUtils.getParams(context);
	    params.put("user_id", userId);
	    params.put("mer_id", merId);
	    params.put("type", channel);
	    params.put("card_number", sn);
	    params.put("card_pwd", pwd);
	    String strRet = http.getHtml(path, params, null);
	    if (!TextUtils.isEmpty(strRet)) {
	      JSONObject jsonRet = CommonUtils.convertResp(strRet);
	      int retCode = jsonRet.optInt("ret_code", 10);
	      if (retCode == 0)
	        ret = jsonRet.optJSONObject("data");
	    }
	    return ret;
	  }
}
