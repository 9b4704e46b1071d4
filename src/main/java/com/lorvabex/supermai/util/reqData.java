/*
 * Fetches text from HTTP endpoints under Contast.baseurl and turns JSON array replies into lists
 * of entity objects. It also downloads images as downsampled bitmaps. Most methods build a query
 * URL, call getUrlContent with a 30 or 50 second timeout and trim the body. They then either
 * return the text or parse it with org.json into UserInfo, GoodsModel, GoodsTypeModel, GroupModel
 * or PhEntity lists. Every method catches its own errors, so callers get an empty string or a null
 * list instead of an exception. The class keeps no fields, so calls share no state and need no
 * particular order.
 */
package com.lorvabex.supermai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorvabex.supermai.entity.GoodsModel;
import com.lorvabex.supermai.entity.GoodsTypeModel;
import com.lorvabex.supermai.entity.GroupModel;
import com.lorvabex.supermai.entity.PhEntity;
import com.lorvabex.supermai.entity.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class reqData {
	
	
	/**
	 * Reads the whole response body as UTF-8 and joins the lines with no separator, because
	 * readLine drops line terminators: a body of "[\n{...}\n]" comes back as "[{...}]".
	 * timeoutMills is applied both to connecting and to each read wait. Any exception, including a
	 * timeout, makes the method return "" rather than throw, so callers cannot tell a failed
	 * request from an empty reply.
	 */
	public static String getUrlContent(String gotourl, int timeoutMills) {
		String Content = "";
		HttpURLConnection conn = null;
		try {
			URL aURL = null;

			StringBuilder sb = new StringBuilder();
			try {

				aURL = new URL(gotourl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// When the URL was malformed, aURL is still null at this point; the exception this
			// raises lands in the generic catch below and the method returns "".
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(timeoutMills);
			conn.setReadTimeout(timeoutMills);
			conn.connect();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			// The body is gathered line by line in the StringBuilder.
			while ((line = in.readLine()) != null) {
				sb.append(line);
				
			}
			
			in.close();
			// Content is assigned only after the whole body has been read, so a failure partway
			// through still yields "" and never a partial body.
			Content = sb.toString();
			
		 } catch (IOException e) {

		} catch (Exception e) {

		} finally {
			// Runs on success and on failure alike, releasing the connection whenever one was
			// opened.
			if (conn != null) conn.disconnect();
		}
		return Content;
	}
	/**
	 * Sends a GET through HttpManager using the given Context, not through getUrlContent. The
	 * body, decoded as UTF-8, is returned only for status 200. Any other status, for example 404
	 * or 302, and any exception leave the result as "".
	 */
	public static String get(String url, Context ctx) {
		String ret = "";
	try{
		HttpGet getMethod = new HttpGet(url);
		try {
			HttpResponse httpResponse = HttpManager.execute(ctx, getMethod);

			StatusLine statusLine = httpResponse.getStatusLine();

			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ret = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			} 
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	 }catch(Exception exx){
	
	 }
		return ret;
	}
	/**
	 * Both values are URL-encoded with the one-argument URLEncoder.encode, which uses the platform
	 * default charset. The trimmed server reply is returned as is, with a 30 second timeout; ""
	 * means the request failed or the body was empty.
	 */
	public static String loginUser(String userid,String pwd){
		String back="";
		try {
			String url = Contast.baseurl + "/checkpwd.jsp?userid="
					+ URLEncoder.encode(userid )+ "&pwd="
					+ URLEncoder.encode(pwd);
			
			String result = getUrlContent(url, 30000);
			// Trimming strips surrounding whitespace and newlines from the reply, so callers can
			// compare the text directly.
			back=result.trim();
		} catch (Exception ex) {

		}
		return back;
	}
	/**
	 * userid and type are appended without encoding, so they must already be valid in a query
	 * string. The reply is returned trimmed, or "" on failure.
	 */
	public static String zhiding(String userid,String type){
		String back="";
		try {
			String url = Contast.baseurl + "/update?userid="
					+ userid + "&type="
					+ type;
			
			String result = getUrlContent(url, 30000);
			back=result.trim();
		} catch (Exception ex) {

		}
		return back;
	}
	/**
	 * userid is appended without encoding. The result is the trimmed reply from groupupdate.jsp,
	 * or "" when the request fails.
	 */
	public static String group_zhiding(String userid){
		String back="";
		try {
			String url = Contast.baseurl + "/groupupdate.jsp?userid="
					+ userid;
			
			String result = getUrlContent(url, 30000);
			back=result.trim();
		} catch (Exception ex) {

		}
		return back;
	}
	/**
	 * Returns the trimmed reply for this user, or "" on failure; userid is not encoded.
	 */
	public static String checkewm(String userid){
		String back="";
		try {
			String url = Contast.baseurl + "/getWxinewm.jsp?userid="
					+ userid;
			
			String result = getUrlContent(url, 30000);
			back=result.trim();
		} catch (Exception ex) {

		}
		return back;
	}
	
	/**
	 * seqid is written in decimal as the goodsid parameter, for example 42 gives "&goodsid=42".
	 * The trimmed reply is returned.
	 */
	public static String delgoods(String userid,int seqid){
		String back="";
		try {
			String url = Contast.baseurl + "/goodsdel.jsp?userid="
					+ userid +"&goodsid="+seqid;
			
			String result = getUrlContent(url, 30000);
			back=result.trim();
		} catch (Exception ex) {

		}
		return back;
	}
	/**
	 * Returns null when the request fails, when the reply is too short, or when the array is
	 * empty. Each element must have "phone" and "nick" strings. Because retlist is created before
	 * the loop, a missing key partway through leaves the list holding only the elements read
	 * before it.
	 */
	public static List<UserInfo> getUserList(String userid){
		List<UserInfo> retlist=null;
		try {
			String url = Contast.baseurl + "/getUserList.jsp?userid="
					+ URLEncoder.encode(userid);
			
			String result = getUrlContent(url, 50000);
		    result = result.trim();
		    // Replies of 20 characters or fewer after trimming are not parsed, so a short body
		    // such as "[]" or a plain status word gives null instead of a JSON error.
		    if (result.length() > 20) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0) {
					retlist=new ArrayList<UserInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						UserInfo mw=new UserInfo();
						String phone = jsonArray.getJSONObject(i).getString("phone");
						mw.setPhone(phone);
						String nick = jsonArray.getJSONObject(i).getString("nick");
						mw.setNick(nick);
						retlist.add(mw);
					}
				}
			 
			}
		} catch (Exception ex) {

		}catch(Throwable ex){
			 
		}
		return retlist;
	}
	/**
	 * Queries fans.jsp with filters and a page number and maps each element to a UserInfo. There
	 * is no length guard, so an empty reply makes the JSONArray constructor throw, and the method
	 * returns null. seqid and jifen are read with getInt and are required. level, hit and userid
	 * are read with opt calls, which give 0 or "" when the key is absent.
	 */
	public static List<UserInfo> getUserInfoList(String province,String city,String sex,String key,String userid,int cpage){
		List<UserInfo> retlist=null;
		try {
			// Every string parameter is URL-encoded; a null argument makes URLEncoder.encode
			// throw, which the catch turns into a null result.
			String url = Contast.baseurl + "/fans.jsp?province="
					+  URLEncoder.encode(province)+"&city="+URLEncoder.encode(city)+
					"&keyword="+URLEncoder.encode(key)+
					"&sex="	+URLEncoder.encode(sex)
					+"&userid="+URLEncoder.encode(userid)+"&cpage="+cpage;
			
			String result = getUrlContent(url, 50000);
		    result = result.trim();
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null && jsonArray.length() > 0) {
				retlist=new ArrayList<UserInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					UserInfo mw=new UserInfo();
					
					int seqid = jsonArray.getJSONObject(i).getInt("seqid");
					mw.setSeqid(seqid);
					
					// optString returns "" for a missing key, so records without a userid still
					// build.
					String userid_=jsonArray.getJSONObject(i).optString("userid");
					mw.setUserid(userid_);
					
					
					// optInt returns 0 when level or hit is absent or not numeric.
					int level=jsonArray.getJSONObject(i).optInt("level");
					mw.setLevel(level);
					int hit=jsonArray.getJSONObject(i).optInt("hit");
					mw.setHit(hit);
					
					String nickname = jsonArray.getJSONObject(i).getString("nickname");
					mw.setNick(nickname);
					String headimgurl = jsonArray.getJSONObject(i).getString("headimgurl");
					mw.setHeadimgurl(headimgurl);
					String c = jsonArray.getJSONObject(i).getString("province");
					mw.setProvince(c);
					String c1 = jsonArray.getJSONObject(i).getString("city");
					mw.setCity(c1);
					String sex1 = jsonArray.getJSONObject(i).getString("sex");
					mw.setSex(sex1);
					String wxinewm=jsonArray.getJSONObject(i).getString("wxinewm");
					mw.setWxinewm(wxinewm);
					String wxinid = jsonArray.getJSONObject(i).getString("wxinid");
					mw.setWxinid(wxinid);
					String mydesc = jsonArray.getJSONObject(i).getString("mydesc");
					mw.setMydesc(mydesc);
					int jifen = jsonArray.getJSONObject(i).getInt("jifen");
					mw.setJifen(jifen);
					String wxingroupewm= jsonArray.getJSONObject(i).getString("wxingroupewm");
					mw.setWxingroupewm(wxingroupewm);
					String wxingroupewm_desc= jsonArray.getJSONObject(i).getString("wxingroupewm_desc");
					mw.setWxingroupewm_desc(wxingroupewm_desc);
					String lastlogintime= jsonArray.getJSONObject(i).getString("lastlogintime");
					mw.setLastlogintime(lastlogintime);
					String addtime=jsonArray.getJSONObject(i).getString("addtime");
					mw.setAddtime(addtime);
					retlist.add(mw);
				}
			}
		} catch (Exception ex) {
			
		}catch(Throwable ex){
			
		}
		return retlist;
	}
	
	/**
	 * Same request as getUserInfoList with "&hasewm=0" appended. It reads the same keys into the
	 * same setters, only in a different order. Like that method it has no length guard, and it
	 * returns null on failure or on an empty array.
	 */
	public static List<UserInfo> getUserInfo2List(String province,String city,String sex,String key,String userid,int cpage){
		List<UserInfo> retlist=null;
		try {
			String url = Contast.baseurl + "/fans.jsp?province="
					+  URLEncoder.encode(province)+"&city="+URLEncoder.encode(city)+
					"&keyword="+URLEncoder.encode(key)+
					"&sex="	+URLEncoder.encode(sex)
					+"&userid="+URLEncoder.encode(userid)+"&cpage="+cpage+"&hasewm=0";
			
			String result = getUrlContent(url, 50000);
		    result = result.trim();
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null && jsonArray.length() > 0) {
				retlist=new ArrayList<UserInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					UserInfo mw=new UserInfo();
				
					String c = jsonArray.getJSONObject(i).getString("city");
					mw.setCity(c);
					String p = jsonArray.getJSONObject(i).getString("province");
					mw.setProvince(p);
					String sex1 = jsonArray.getJSONObject(i).getString("sex");
					mw.setSex(sex1);
					String nickname = jsonArray.getJSONObject(i).getString("nickname");
					mw.setNick(nickname);
					int seqid = jsonArray.getJSONObject(i).getInt("seqid");
					mw.setSeqid(seqid);
					String headimgurl = jsonArray.getJSONObject(i).getString("headimgurl");
					mw.setHeadimgurl(headimgurl);
					String wxinewm = jsonArray.getJSONObject(i).getString("wxinewm");
					mw.setWxinewm(wxinewm);
					String wxinid = jsonArray.getJSONObject(i).getString("wxinid");
					mw.setWxinid(wxinid);
					String mydesc= jsonArray.getJSONObject(i).getString("mydesc");
					mw.setMydesc(mydesc);
					int jifen= jsonArray.getJSONObject(i).getInt("jifen");
					mw.setJifen(jifen);
					
					
					String wxingroupewm=jsonArray.getJSONObject(i).getString("wxingroupewm");
					mw.setWxingroupewm(wxingroupewm);
					
					String wxingroupewm_desc=jsonArray.getJSONObject(i).getString("wxingroupewm_desc");
					mw.setWxingroupewm_desc(wxingroupewm_desc);
					String lastlogintime=	jsonArray.getJSONObject(i).getString("lastlogintime");
					mw.setLastlogintime(lastlogintime);
					String addtime=jsonArray.getJSONObject(i).getString("addtime");
					mw.setAddtime(addtime);
					
					int level=jsonArray.getJSONObject(i).optInt("level");
					mw.setLevel(level);
					
					int hit=jsonArray.getJSONObject(i).optInt("hit");
					mw.setHit(hit);
					
					String userid_=jsonArray.getJSONObject(i).optString("userid");
					mw.setUserid(userid_);
					
					retlist.add(mw);
				}
			}
		} catch (Exception ex) {

		}catch(Throwable ex){
		
		}
		return retlist;
	}
	/**
	 * Queries qun.jsp with the same filter parameters as the fans queries and maps each element to
	 * a UserInfo using the same keys. Replies of 20 characters or fewer are skipped. The method
	 * returns null when nothing is parsed.
	 */
	public static List<UserInfo> getQunInfoList(String province,String city,String sex,String key,String userid,int cpage){
		List<UserInfo> retlist=null;
		try {
			String url = Contast.baseurl + "/qun.jsp?province="
					+  URLEncoder.encode(province)+"&city="+URLEncoder.encode(city)+
					"&keyword="+URLEncoder.encode(key)+
					"&sex="	+URLEncoder.encode(sex)
					+"&userid="+URLEncoder.encode(userid)+"&cpage="+cpage;
			
			String result = getUrlContent(url, 50000);
		    result = result.trim();
		    if (result.length() > 20) {
		    
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null && jsonArray.length() > 0) {
				retlist=new ArrayList<UserInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					UserInfo mw=new UserInfo();
				
					String c = jsonArray.getJSONObject(i).getString("city");
					mw.setCity(c);
					String p = jsonArray.getJSONObject(i).getString("province");
					mw.setProvince(p);
					String sex1 = jsonArray.getJSONObject(i).getString("sex");
					mw.setSex(sex1);
					String nickname = jsonArray.getJSONObject(i).getString("nickname");
					mw.setNick(nickname);
					int seqid = jsonArray.getJSONObject(i).getInt("seqid");
					mw.setSeqid(seqid);
					String headimgurl = jsonArray.getJSONObject(i).getString("headimgurl");
					mw.setHeadimgurl(headimgurl);
					String wxinewm = jsonArray.getJSONObject(i).getString("wxinewm");
					mw.setWxinewm(wxinewm);
					String wxinid = jsonArray.getJSONObject(i).getString("wxinid");
					mw.setWxinid(wxinid);
					String mydesc= jsonArray.getJSONObject(i).getString("mydesc");
					mw.setMydesc(mydesc);
					int jifen= jsonArray.getJSONObject(i).getInt("jifen");
					mw.setJifen(jifen);
					
					
					String wxingroupewm=jsonArray.getJSONObject(i).getString("wxingroupewm");
					mw.setWxingroupewm(wxingroupewm);
					
					String wxingroupewm_desc=jsonArray.getJSONObject(i).getString("wxingroupewm_desc");
					mw.setWxingroupewm_desc(wxingroupewm_desc);
					String lastlogintime=	jsonArray.getJSONObject(i).getString("lastlogintime");
					mw.setLastlogintime(lastlogintime);
					String addtime=jsonArray.getJSONObject(i).getString("addtime");
					mw.setAddtime(addtime);
					
					int level=jsonArray.getJSONObject(i).optInt("level");
					mw.setLevel(level);
					
					int hit=jsonArray.getJSONObject(i).optInt("hit");
					mw.setHit(hit);
					
					String userid_=jsonArray.getJSONObject(i).optString("userid");
					mw.setUserid(userid_);
					
					retlist.add(mw);
				}
		     	}
			}
		} catch (Exception ex) {

		}catch(Throwable ex){

		}
		return retlist;
	}
	
	/**
	 * seqid is appended as given, while goodstype, key and userid are encoded. Replies of 20
	 * characters or fewer give null. Each element needs every string key read below. A missing key
	 * or a value that does not parse stops the loop, and the list then holds only the goods read
	 * so far.
	 */
	public static List<GoodsModel> getGoodsInfoList(String seqid,String goodstype,String key,String userid,int cpage){
		List<GoodsModel> retlist=null;
		try {
			String url = Contast.baseurl + "/goods_page.jsp?seqid="
					+  seqid+"&goodstype="+URLEncoder.encode(goodstype)+
					"&keyword="+URLEncoder.encode(key)+
					"&userid="	+URLEncoder.encode(userid)
					+"&cpage="+cpage;
			
			String result = getUrlContent(url, 50000);
		    result = result.trim();
		    if (result.length() > 20) {
		    
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null && jsonArray.length() > 0) {
				retlist=new ArrayList<GoodsModel>();
				for (int i = 0; i < jsonArray.length(); i++) {
					GoodsModel mw=new GoodsModel();
				
					String addtime = jsonArray.getJSONObject(i).getString("addtime");
					mw.setAddtime(addtime);
					String seqid2 = jsonArray.getJSONObject(i).getString("seqid");
					// The id is read as text and converted with Integer.parseInt, so "17" becomes
					// 17; a non-integer such as "17.0" throws NumberFormatException.
					mw.setSeqid(Integer.parseInt(seqid2));
					String headimgurl = jsonArray.getJSONObject(i).getString("headimgurl");
					mw.setHeadimgurl(headimgurl);
					String wxinewm = jsonArray.getJSONObject(i).getString("wxinewm");
					mw.setWxinewm(wxinewm);
					String wxinid = jsonArray.getJSONObject(i).getString("wxinid");
					mw.setWxinid(wxinid);
					
					String mall_goods_details=jsonArray.getJSONObject(i).getString("mall_goods_details");
					mw.setMall_goods_details(mall_goods_details);
					
					String mall_goods_basicinfo=jsonArray.getJSONObject(i).getString("mall_goods_basicinfo");
					mw.setMall_goods_basicinfo(mall_goods_basicinfo);
					
					String mall_goods_name=jsonArray.getJSONObject(i).getString("mall_goods_name");
					mw.setMall_goods_name(mall_goods_name);
					
					String mall_goods_price=jsonArray.getJSONObject(i).getString("mall_goods_price");
					// Prices arrive as text and are converted to float, for example "12.50"
					// becomes 12.5f. An empty or non-numeric price throws and ends parsing.
					mw.setMall_goods_price(Float.parseFloat(mall_goods_price));
					
					String mall_goods_scprice=jsonArray.getJSONObject(i).getString("mall_goods_scprice");
					mw.setMall_goods_scprice(Float.parseFloat(mall_goods_scprice));

					String mall_goods_typename=jsonArray.getJSONObject(i).getString("mall_goods_typename");
					mw.setMall_goods_typename(mall_goods_typename);
					
					String nickname=jsonArray.getJSONObject(i).getString("nickname");
					mw.setNickname(nickname);
					
					String lastlogintime=	jsonArray.getJSONObject(i).getString("lastlogintime");
					mw.setLastlogintime(lastlogintime);
					// hit is optional and defaults to 0.
					int hit=jsonArray.getJSONObject(i).optInt("hit");
					mw.setHit(hit);
					retlist.add(mw);
				}
		     	}
			}
		} catch (Exception ex) {

		}catch(Throwable ex){

		}
		return retlist;
	}
	
	/**
	 * Loads the goods categories from getGoodstype.jsp and needs no arguments. Replies of 20
	 * characters or fewer are ignored. Each element gives an integer seqid, parsed from text, and
	 * a type name.
	 */
	public static List<GoodsTypeModel> getGoodsTypeList(){
		List<GoodsTypeModel> retlist=null;
		try {
			String url = Contast.baseurl + "/getGoodstype.jsp";
			
			
			String result = getUrlContent(url, 50000);
		    result = result.trim();
		    if (result.length() > 20) {
		    
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null && jsonArray.length() > 0) {
				retlist=new ArrayList<GoodsTypeModel>();
				for (int i = 0; i < jsonArray.length(); i++) {
					GoodsTypeModel mw=new GoodsTypeModel();
				
					String seqid2 = jsonArray.getJSONObject(i).getString("seqid");
					mw.setSeqid(Integer.parseInt(seqid2));
					String name=	jsonArray.getJSONObject(i).getString("mall_goods_typename");
					mw.setMall_goods_typename(name);
					
					retlist.add(mw);
				}
		     	}
			}
		} catch (Exception ex) {
			// The exception message is written to the log under the tag "content"; the method
			// still returns whatever retlist holds.
			Log.i("content", ex.getMessage());
		}catch(Throwable ex){

		}
		return retlist;
	}
	
	/**
	 * Pages through groups from group_page.jsp. seqid is appended unencoded and key and userid are
	 * encoded. With no length guard, an empty reply makes the JSONArray constructor throw, so the
	 * method returns null. The member counts arrive as text and go through Integer.parseInt, so a
	 * non-numeric count stops parsing at that element.
	 */
	public static List<GroupModel> getGroupInfoList(String seqid,String key,String userid,int cpage){
		List<GroupModel> retlist=null;
		try {
			String url = Contast.baseurl + "/group_page.jsp?seqid="
					+  seqid+
					"&keyword="+URLEncoder.encode(key)+
					"&userid="	+URLEncoder.encode(userid)
					+"&cpage="+cpage;
			
			String result = getUrlContent(url, 50000);
		    result = result.trim();
		
		    
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null && jsonArray.length() > 0) {
				retlist=new ArrayList<GroupModel>();
				for (int i = 0; i < jsonArray.length(); i++) {
					GroupModel mw=new GroupModel();
				
					String seqid2 =jsonArray.getJSONObject(i).getString("seqid");
					mw.setSeqid(Integer.parseInt(seqid2));
					
					String city2=jsonArray.getJSONObject(i).getString("group_city");	
					mw.setGroup_city(city2);
					
					String group_desc=jsonArray.getJSONObject(i).getString("group_desc");
					mw.setGroup_desc(group_desc);
					
					String group_leader_headimgurl=jsonArray.getJSONObject(i).getString("group_leader_headimgurl");
					mw.setGroup_leader_headimgurl(group_leader_headimgurl);
					
					// The "nickname" key fills the group leader's nickname, not a nickname of the
					// group itself.
					String nickname=jsonArray.getJSONObject(i).getString("nickname");
					mw.setGroup_leader_nickname(nickname);
					
					String logo=jsonArray.getJSONObject(i).getString("logo");
					mw.setGroup_logo(logo);
					
					String group_name=jsonArray.getJSONObject(i).getString("group_name");
					mw.setGroup_name(group_name);
					
					String group_shopewm=jsonArray.getJSONObject(i).getString("group_shopewm");
					mw.setGroup_shopewm(group_shopewm);
					
					String group_user_count=jsonArray.getJSONObject(i).getString("group_user_count");
					mw.setGroup_user_count(Integer.parseInt(group_user_count));
					
					String group_user_count_all=jsonArray.getJSONObject(i).getString("group_user_count_all");
					mw.setGroup_user_count_all(Integer.parseInt(group_user_count_all));
					
					String group_wxinewm=jsonArray.getJSONObject(i).getString("group_wxinewm");
					mw.setGroup_wxinewm(group_wxinewm);
					
					String group_wxinid=jsonArray.getJSONObject(i).getString("group_wxinid");
					mw.setGroup_wxinid(group_wxinid);
					
					String lastlogintime=	jsonArray.getJSONObject(i).getString("lastlogintime");
					mw.setLastlogintime(lastlogintime);
					
					retlist.add(mw);
				}
		     
			}
		} catch (Exception ex) {
			// Failures are logged through LogUtils with an "err:" prefix before the method
			// returns.
			LogUtils.e("err:"+ex.getMessage());
		}catch(Throwable ex){

		}
		return retlist;
	}
	/**
	 * Fetches ph.jsp with no parameters and maps each element's headimgurl, userid, award and
	 * nickname to a PhEntity. It returns null on failure or on an empty array; a missing key keeps
	 * only the elements read before it.
	 */
	public static List<PhEntity> getPhList(){
		
		List<PhEntity> retlist=null;
		try {
			String url = Contast.baseurl + "/ph.jsp";
			
			String result = getUrlContent(url, 50000);
		    result = result.trim();
		
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null && jsonArray.length() > 0) {
				retlist=new ArrayList<PhEntity>();
				for (int i = 0; i < jsonArray.length(); i++) {
					PhEntity mw=new PhEntity();
					String headimgurl=jsonArray.getJSONObject(i).getString("headimgurl");
					mw.setHeadimgurl(headimgurl);
					String userid=jsonArray.getJSONObject(i).getString("userid");
					mw.setUserid(userid);
					String award=jsonArray.getJSONObject(i).getString("award");
					mw.setAward(award);
					String nick=jsonArray.getJSONObject(i).getString("nickname");
					mw.setNickname(nick);
					retlist.add(mw);
				}
			}
		} catch (Exception ex) {

		}catch(Throwable ex){

		}
		return retlist;
	}
	 
	/**
	 * Downloads an image and decodes it at reduced size to save memory. It returns null for a
	 * malformed URL, on an IOException, or when BitmapFactory cannot decode the stream.
	 */
	public static Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// a malformed address yields no image
		if (myFileUrl == null) {
			return bitmap;
		}
		try {
			 BitmapFactory.Options opt = new BitmapFactory.Options();
			 // RGB_565 stores 2 bytes per pixel with no alpha channel, half the memory of
			 // ARGB_8888.
			 opt.inPreferredConfig = Bitmap.Config.RGB_565;
			 opt.inPurgeable = true;
			 opt.inInputShareable = true;
			 opt.inJustDecodeBounds = false;
			 // A sample size of 2 halves each dimension, so an 800x600 image decodes to 400x300, a
			 // quarter of the pixels.
			 opt.inSampleSize = 2;
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is, null, opt);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	/**
	 * Same download and decode as returnBitMap, but with much heavier downsampling, which suits
	 * small avatar images.
	 */
	public static Bitmap returnBitMap_headimg(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// a malformed address yields no image
		if (myFileUrl == null) {
			return bitmap;
		}
		try {
			 BitmapFactory.Options opt = new BitmapFactory.Options();
			 opt.inPreferredConfig = Bitmap.Config.RGB_565;
			 opt.inPurgeable = true;
			 opt.inInputShareable = true;
			 opt.inJustDecodeBounds = false;
			 // BitmapFactory rounds the sample size down to a power of two, so 20 acts as 16: a
			 // 640x640 image decodes to 40x40.
			 opt.inSampleSize = 20;
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is, null, opt);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	/**
	 * Passes phone as the userid parameter without encoding and returns the reply untrimmed, with
	 * a 50 second timeout; "" means the request failed.
	 */
	public static String getEwm(String phone){
		
		
			String url = Contast.baseurl + "/ewm?userid="+ phone;

			return getUrlContent(url, 50000);
		
	}
}
