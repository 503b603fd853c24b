/*
 * Sends SOAP 1.0 requests through ksoap2 and returns the first property of the response body as a
 * string. Both calls pack their arguments into one JSON string and send it as a single property
 * named "json". getService builds it from a string map, and getFileService from a Base64-encoded
 * file with its type and user id. Any failure or empty response gives null, so callers must handle
 * null.
 */
package com.jalvovo.eshieke.util;

import android.content.Context;

import com.google.gson.Gson;
import com.jalvovo.eshieke.base64.BASE64Encoder;
import com.jalvovo.eshieke.entity.UploadImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WEBUtil {
	
	/**
	 * 简单数据请求
	 * @param context
	 * @param method 方法名
	 * @param param 参数
	 * @param nameSpace 空间命名
	 * @param webService 请求地址
	 * @return json值
	 */
	public static String getService(Context context, String method,
			Map<String, String> param, String nameSpace, String webService) {
		String response = null;
		// 发送消息并设置地址
		HttpTransportSE ht = new HttpTransportSE(webService);
		ht.debug = true;
		// 实例化webService 需要的接口，严格保护
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		// Each map entry becomes a string field of one JSON object, such as
		// {"userId":"7","type":"3"}.
		JSONObject object = new JSONObject(param);
		// 实例化document类需要（可以使MyService中包含Test的消息）
		SoapObject souapObject = new SoapObject(nameSpace, method);
		// 设置list传递的值
		souapObject.addProperty("json", object.toString());
		envelope.bodyOut = souapObject;
		// 开始访问（其中的null替换成WebService命名空间名）
		try {
			// The SOAP action is passed as null, so the endpoint and the namespace set on the body
			// object identify the call.
			ht.call(null, envelope);
			// 得到返回的对象
			if (envelope.getResponse() != null) {
				souapObject = (SoapObject) envelope.bodyIn;
				// Only property 0 of the response body is returned; any other properties are
				// dropped.
				response = souapObject.getProperty(0).toString();
			}
		} catch (Exception e) {
			// The exception is printed and response stays null.
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 文件上传请求
	 * @param context
	 * @param method
	 * @param fileinfo
	 * @param nameSpace
	 * @param webService
	 * @return
	 */
	public static String getFileService(Context context, String method,
			UploadImage fileinfo, String nameSpace, String webService) {
		String response = null;
		// 发送消息并设置地址
		HttpTransportSE ht = new HttpTransportSE(webService);
		ht.debug = true;
		// 实例化webService 需要的接口，严格保护
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);

		BASE64Encoder encoder = new BASE64Encoder();
		// The whole file is encoded in memory, so its size is limited by available heap.
		String fileStr = encoder.encode(fileinfo.getFile());

		Map<String, String> map = new HashMap<String, String>();
		map.put("file", fileStr);
		map.put("type", fileinfo.getType());
		map.put("userid", fileinfo.getUserid());

		// 实例化document类需要（可以使MyService中包含Test的消息）
		SoapObject souapObject = new SoapObject(nameSpace, method);
		// 设置list传递的值
		souapObject.addProperty("json", new Gson().toJson(map));
		envelope.bodyOut = souapObject;
		// 开始访问（其中的null替换成WebService命名空间名）
		try {
			ht.call(null, envelope);
			// 得到返回的对象
			if (envelope.getResponse() != null) {
				souapObject = (SoapObject) envelope.bodyIn;
				response = souapObject.getProperty(0).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	
	
	

}
