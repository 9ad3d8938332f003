/*
 * Apache HTTP request filled in stages: the constructor fixes the method and base URI,
 * applyRequest merges headers, query parameters and body from RequestParams, and getURI builds the
 * final URI on demand. The charset is resolved lazily and then kept, so whichever of applyRequest
 * or getURI sets it first wins.
 */
package com.a.a.net.request;

import com.netlib.http.request.HeaderEntry;
import com.netlib.http.request.listener.ProgressListener;
import com.netlib.http.request.impl.entity.ProgressEntity;
import com.netlib.http.request.impl.uri.UriBuilder;
import com.netlib.http.util.ErrorLog;
import com.welravia.inapppaylib.http.RequestParams;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.CloneUtils;
import org.apache.http.protocol.HTTP;

/**
 * 组装请求， URI参数和 Body参数 &amp; entity 继续在之后组装
 *
 */
public final class RequestBuilder extends HttpRequestBase implements HttpEntityEnclosingRequest {

    private HttpEntity entity;
    private Charset charset;
    /**
     * getMethod calls toString on this, so it must be non-null.
     */
    private HttpMethod method;
    private UriBuilder uriBuilder;

    public RequestBuilder(HttpMethod method, String uri) {
        this.method = method;
        this.uriBuilder = new UriBuilder(uri);

    }

    /**
     * Does nothing when requestParams is null. Headers flagged replace overwrite any header with
     * the same name, and the others are appended. URI params accumulate, so calling this twice
     * adds them twice.
     */
    public void applyRequest(RequestParams requestParams, ProgressListener progressListener) {
        if (requestParams != null) {

            if (charset == null) { // 优先使用 用户参数中的 charset
                charset = Charset.forName(requestParams.getCharset());
            }

            // 请求头
            List<HeaderEntry> allHeader = requestParams.getHeaders();
            if (allHeader != null) {
                for (HeaderEntry entry : allHeader) {
                    if (entry.replace) {
                        setHeader(entry.header);
                    } else {
                        addHeader(entry.header);
                    }
                }
            }

            // URI 请求参数
            List<NameValuePair> allUriParams = requestParams.getUriParams();
            if (allUriParams != null) {
                for (NameValuePair param : allUriParams) {
                    uriBuilder.addParameter(param.getName(), param.getValue());
                }
            }

            // 请求体
            HttpEntity httpEntity = requestParams.getEntity();

            // A null entity keeps whatever entity is already set; a ProgressEntity gets the
            // listener before it is stored.
            if (httpEntity != null) {
                if (httpEntity instanceof ProgressEntity) {
                    ((ProgressEntity) httpEntity).setProgressListener(progressListener);
                }
                this.entity = httpEntity;
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // the entity is copied along with the request
        RequestBuilder copy = (RequestBuilder) super.clone();

        // Object.clone copies references, so the copy shares uriBuilder and the other fields of
        // this class; only the entity is cloned separately.
        if (entity != null) {
            copy.entity = (HttpEntity) CloneUtils.clone(this.entity);
        }

        return copy;
    }

    /**
     * @return true expect continue
     */
    @Override
    public boolean expectContinue() {
        // Only the first Expect header counts, and its value must match the 100-continue
        // directive, ignoring case.
        Header expect = getFirstHeader(HTTP.EXPECT_DIRECTIVE);
        return expect != null && HTTP.EXPECT_CONTINUE.equalsIgnoreCase(expect.getValue());
    }

    @Override
    public HttpEntity getEntity() {
        return entity;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    @Override
    public String getMethod() {
        return method.toString();
    }

    @Override
    public URI getURI() {
        URI uri = null;
        try {
            // The charset comes from the value already set, then from RequestParams.resolveCharset
            // for this request, then UTF-8. The choice is stored, so a later applyRequest keeps
            // it.
            if (this.charset == null) {
                this.charset = RequestParams.resolveCharset(this);
            }

            if (charset == null) {
                charset = Charset.forName("UTF-8");
            }

            uri = uriBuilder.build(charset);
        } catch (URISyntaxException e) {
            // On a malformed URI the error is only logged and null is returned.
            ErrorLog.log(e.getMessage(), e);
        }

        return uri;
    }

    public void setURI(URI uri) {
        // Replaces the builder, which drops any query parameters added so far by applyRequest.
        this.uriBuilder = new UriBuilder(uri);
    }
}
