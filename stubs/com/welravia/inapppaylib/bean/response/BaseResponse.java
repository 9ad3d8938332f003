package com.welravia.inapppaylib.bean.response;

/**
 * Stand-in for the telecom pay library's response (the library can't be had here): the result
 * that PayHelper hands to the caller's Handler.
 */
public class BaseResponse {

	private final String res_code;
	private final String res_message;
	private final String trade_id;

	public BaseResponse(String res_code, String res_message, String trade_id) {
		this.res_code = res_code;
		this.res_message = res_message;
		this.trade_id = trade_id;
	}

	public String getRes_code() {
		return res_code;
	}

	public String getRes_message() {
		return res_message;
	}

	public String getTrade_id() {
		return trade_id;
	}
}
