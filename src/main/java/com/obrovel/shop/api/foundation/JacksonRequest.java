/*
 * Sends its parameters as a UTF-8 form-urlencoded body, unzips response bytes that begin with the
 * gzip magic number, and maps the JSON envelope onto the requested type. Every response is first
 * read as ROResp to get code and msg. When another type is requested, its "data" member is mapped
 * only when code is 0, and the envelope's code and msg are copied onto the result. Any such type
 * must therefore extend ROResp, or the response becomes a ParseError.
 */
package com.obrovel.shop.api.foundation;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.codehaus.jackson.JsonNode;

public class JacksonRequest<T> extends JsonRequest<T> {

	private static final String PARAMS_ENCODING = "UTF-8";
	private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	/**
	 * Null for GET and DELETE requests, because NetRequest moves those parameters into the URL,
	 * and getBody then returns null.
	 */
	private Map<String, String> mParams;
	private Map<String, String> mHeader;
	private Class<T> mType;
	private Context mContext;
	private static final String ENCODING_GZIP = "gzip";

	public JacksonRequest(Context context, int method, String url,
			Map<String, String> params, Map<String, String> header,
			Class<T> type, Response.Listener<T> listenter,
			Response.ErrorListener errorListener) {
		// The empty body string given to JsonRequest is never sent, because getBody is overridden
		// to encode mParams.
		super(method, url, "", listenter, errorListener);
		this.mParams = params;
		// A null header map is replaced so that getHeaders never hands Volley a null map.
		if(header==null)
			this.mHeader = new HashMap<String, String>();
		else
			this.mHeader = header;
		this.mType = type;
		this.mContext = context;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		return mHeader;
	}

	@Override
	protected Map<String, String> getParams() {

		return mParams;
	}

	@Override
	protected String getParamsEncoding() {
		return PARAMS_ENCODING;
	}

	@Override
	public String getBodyContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		Map<String, String> params = getParams();
		// A null or empty map produces no body at all.
		if (params != null && params.size() > 0) {
			return encodeParameters(params, getParamsEncoding());
		}
		return null;
	}

	/**
	 * Example: {q: "a b"} becomes "q=a+b&", and the trailing '&' is kept.
	 */
	protected byte[] encodeParameters(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(),
						paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString().getBytes(paramsEncoding);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

	/**
	 * Reads the first two bytes big-endian, and masking the second byte avoids sign extension, so
	 * 0x1f, 0x8b gives 0x1f8b.
	 */
	private int getShort(byte[] data) {
		return (data[0] << 8 | data[1] & 0xFF);
	}

	private String getResponseString(NetworkResponse response)
			throws IOException {
		byte[] data = decompressResponse(response.data);
		return new String(data, getParamsEncoding());
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = getResponseString(response);
			try {
				LogUtils.d(
						"zhima_http",
						new StringBuffer("返回数据").append("\n")
								.append(jsonString).append("\n").toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Parsed first no matter what mType is, to read the envelope's code and msg.
			ROResp ro = Jackson.toObject(jsonString, ROResp.class);
			T bean = null;
			// Types are compared by simple name only, and the envelope is returned with no cache
			// entry.
			if (ROResp.class.getSimpleName().equals(mType.getSimpleName())) {
				return Response.success((T) ro, null);
			} else {
				// data is mapped only for code 0; for any other code the bean is built from an
				// empty object below.
				if (ro.code == 0) {
					JsonNode node = Jackson.toJsonNode(jsonString);
					JsonNode data = node.get("data");
					if (data != null) {
						bean = Jackson.toObject(Jackson.toJson(data), mType);
					}
				}
				if (bean == null)// 如果bean为空，创建一个新的bean，避免NPE
					bean = Jackson.toObject("{}", mType);
				((ROResp) bean).code = ro.code;
				((ROResp) bean).msg = ro.msg;
			}
			return Response.success(bean,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	protected byte[] decompressResponse(byte[] zipdata) throws IOException {
		GZIPInputStream gzipis = null;
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bis = new ByteArrayInputStream(zipdata);
		try {
			// mark and reset rewind the stream after the two-byte peek, so GZIPInputStream reads
			// the gzip header itself.
			bis.mark(2);
			byte[] header = new byte[2];
			// Empty data reads -1 and is returned unchanged.
			int result = bis.read(header);
			int headData = getShort(header);
			bis.reset();
			// 0x1f8b is the gzip magic number
			if (result != -1 && headData == 0x1f8b) {
				gzipis = new GZIPInputStream(bis);
			} else {
				// Data without the gzip header passes through untouched.
				return zipdata;
			}
			byte[] buf = new byte[8192];
			int len;
			baos = new ByteArrayOutputStream();
			while ((len = gzipis.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, len);
			}
			return baos.toByteArray();
		} finally {
			if (gzipis != null) {
				gzipis.close();
			}
			if (baos != null) {
				baos.close();
			}
			bis.close();
		}
	}

}
