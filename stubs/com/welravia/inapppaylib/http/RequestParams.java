package com.welravia.inapppaylib.http;

import com.netlib.http.request.HeaderEntry;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Stand-in for the pay library's request parameters (the library can't be had here): the
 * charset, headers, URI parameters and body that a caller fills in for one request.
 */
public class RequestParams {

	private final String charset;
	private final List<HeaderEntry> headers = new ArrayList<HeaderEntry>();
	private final List<NameValuePair> uriParams = new ArrayList<NameValuePair>();
	private HttpEntity entity;

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	/** Added beside any earlier header of the same name. */
	public void addHeader(String name, String value) {
		headers.add(new HeaderEntry(new BasicHeader(name, value), false));
	}

	/** Replaces earlier headers of the same name. */
	public void setHeader(String name, String value) {
		headers.add(new HeaderEntry(new BasicHeader(name, value), true));
	}

	public void addUriParam(String name, String value) {
		uriParams.add(new BasicNameValuePair(name, value));
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	public String getCharset() {
		return charset;
	}

	public List<HeaderEntry> getHeaders() {
		return headers;
	}

	public List<NameValuePair> getUriParams() {
		return uriParams;
	}

	public HttpEntity getEntity() {
		return entity;
	}

	/** The charset named in the request's Content-Type header, else null. */
	public static Charset resolveCharset(HttpRequest request) {
		Header contentType = request.getFirstHeader(HTTP.CONTENT_TYPE);
		return contentType == null ? null : ContentType.parse(contentType.getValue()).getCharset();
	}
}
