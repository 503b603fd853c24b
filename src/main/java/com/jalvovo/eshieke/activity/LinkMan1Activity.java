/*
 * Reads every phone row from the device contacts on a worker thread and hands the sorted list to
 * the main-thread handler. The list shows a tap-to-toggle checkbox on each row and a letter header
 * where each initial starts. linkMans and picked are parallel lists: the handler replaces the
 * first and rebuilds the second with one false per entry. getView, onItemClick and the Next button
 * all index both lists by the same position. Next collects the ticked rows in list order and
 * passes them to sendTo.
 */
package com.jalvovo.eshieke.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.entity.LinkManInfo;
import com.jalvovo.eshieke.util.MyToastUtil;
import com.jalvovo.eshieke.util.SortComparator;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 从通讯录选择好友：按姓名首字母排列，可选多人，下一步发送邀请短信
 */
public class LinkMan1Activity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageButton btn_back, btn_next;
	private ListView lv_linkman;
	private List<LinkManInfo> linkMans = new ArrayList<LinkManInfo>();
	/**
	 * Must always be the same size as linkMans. Both start empty, so until loading finishes the
	 * list is blank and Next only shows the pick prompt.
	 */
	private List<Boolean> picked = new ArrayList<Boolean>();
	private LinkManAdapter adapter = new LinkManAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.link_man);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		lv_linkman = (ListView) findViewById(R.id.lv_linkman);
		lv_linkman.setAdapter(adapter);
		lv_linkman.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// 读取通讯录
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.obj = getLinkMans();
				handler.sendMessage(msg);
			};
		}.start();
	}

	private List<LinkManInfo> getLinkMans() {
		List<LinkManInfo> list = new ArrayList<LinkManInfo>();
		// Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers becomes
		// two entries.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (number == null) {
					continue;
				}
				// A blank name falls back to the number, so the row still has text and an initial.
				if (name == null || "".equals(name.trim())) {
					name = number;
				}
				list.add(new LinkManInfo(number, name, getFirstSpell(name)));
			}
			cursor.close();
		}
		// The letter headers in getView only group correctly if this order keeps entries with the
		// same first letter next to each other.
		Collections.sort(list, new SortComparator(SortComparator.TYPE_NAME));
		return list;
	}

	/** 首字母：汉字取拼音的第一个字母，大写 */
	private char getFirstSpell(String name) {
		char c = name.trim().charAt(0);
		// toHanyuPinyinStringArray returns null for a non-Chinese character, so Latin initials
		// pass through and are only upper-cased. For a Chinese character with several readings,
		// the first letter of the first reading is used: a reading "zhang1" gives 'Z'.
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			c = pinyin[0].charAt(0);
		}
		return Character.toUpperCase(c);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			linkMans = (List<LinkManInfo>) msg.obj;
			picked.clear();
			for (int i = 0; i < linkMans.size(); i++) {
				picked.add(false);
			}
			adapter.notifyDataSetChanged();
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the flag flips here; notifyDataSetChanged redraws the list so the row's checkbox
		// follows picked.
		picked.set(position, !picked.get(position));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_next:
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<String> numbers = new ArrayList<String>();
			for (int i = 0; i < linkMans.size(); i++) {
				if (picked.get(i)) {
					names.add(linkMans.get(i).getLinkManName());
					numbers.add(linkMans.get(i).getLinkManphoneNumber());
				}
			}
			if (names.size() == 0) {
				MyToastUtil.show(this, "请选择联系人");
				break;
			}
			sendTo(this, names, numbers);
			break;
		default:
			break;
		}
	}

	/** 把选中的好友交给发短信界面 */
	static void sendTo(Activity activity, ArrayList<String> names, ArrayList<String> numbers) {
		Intent intent = new Intent(activity, SendMessageActivity.class);
		intent.putStringArrayListExtra("names", names);
		intent.putStringArrayListExtra("numbers", numbers);
		activity.startActivity(intent);
		activity.finish();
	}

	class LinkManAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return linkMans.size();
		}

		@Override
		public Object getItem(int position) {
			return linkMans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.link_man_item, null);
			}
			TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			CheckBox cb_pick = (CheckBox) convertView.findViewById(R.id.cb_pick);
			LinkManInfo info = linkMans.get(position);
			// 每个首字母的第一个联系人上显示该字母
			if (position == 0 || linkMans.get(position - 1).getFirstSpell() != info.getFirstSpell()) {
				tv_letter.setText(String.valueOf(info.getFirstSpell()));
				tv_letter.setVisibility(View.VISIBLE);
			} else {
				tv_letter.setVisibility(View.GONE);
			}
			tv_name.setText(info.getLinkManName());
			tv_number.setText(info.getLinkManphoneNumber());
			cb_pick.setChecked(picked.get(position));
			return convertView;
		}
	}
}
