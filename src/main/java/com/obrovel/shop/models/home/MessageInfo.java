/*
 * Response carrying a page of message entries and an end flag; the entries are serializable, so
 * the whole list can be passed along with the response.
 */
package com.obrovel.shop.models.home;

import com.obrovel.shop.api.foundation.ROResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageInfo extends ROResp implements Serializable {
	public List<MessageDetail> list = new ArrayList<>();
	public int end;

	public static class MessageDetail implements Serializable {
		/**
		 * Style codes for comparing against an entry's type field; they are static but not final,
		 * so every entry shares the same values.
		 */
		public static int MESSAGE_TITLE_CONTENT_STYLE = 100;
		public static int MESSAGE_TITLE_IMAGE_STYLE = 2;
		public static int MESSAGE_TITLE_BITIMAGE_STYLE = 3;
		public static int MESSAGE_TITLE_STYLE = 101;
		public String id = "";
		public String created_at = "";
		public int type = 0;
		public String title = "";
		public String content = "";
		public String image = "";
		public String url = "";
		public String jump = "";
		public HashMap<String, String> extra_data = new HashMap<>();
	}
}
