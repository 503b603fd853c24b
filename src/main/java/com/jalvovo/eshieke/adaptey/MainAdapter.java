/*
 * Builds a settings-style menu from an array of row titles, one row of which can be highlighted.
 * changeBg moves the highlight, and getView sets each row's background from the static isFocused
 * array. getView reuses views through a ViewHold kept in the view's tag. The Weibo binding row
 * shows bound or unbound from the authorize string, the product update row shows fixed version
 * text, and the logout row swaps its title for an exit button. Because views are recycled, every
 * bind resets the text and visibility it depends on.
 */
package com.jalvovo.eshieke.adaptey;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.eshieke.R;

public class MainAdapter extends BaseAdapter {
	private  String authorize;
	private Context context;
	private LayoutInflater lif;
	private String[] names = new String[] {};
	/**
	 * Static, so one selection array is shared by all instances and replaced by each constructor.
	 */
	private static boolean[] isFocused;
	private static int whichClick = -1;

	public MainAdapter(String[] names, String authorize, Context context) {
		this.names = names;
		this.authorize = authorize;
		this.context = context;
		isFocused = new boolean[names.length];
		for (int i = 0; i < names.length; i++) {
			isFocused[i] = false;
		}
		lif = LayoutInflater.from(context);
	}

	/**
	 * Unmarks the previous row, or index 0 when nothing was clicked yet, marks position and
	 * redraws. For example, changeBg(1) then changeBg(3) leaves only index 3 true.
	 */
	public void changeBg(int position) {
		if (whichClick == -1) {
			isFocused[0] = false;
		} else {
			isFocused[whichClick] = false;
		}
		whichClick = position;
		isFocused[position] = true;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // A new row is inflated and its views stored in a ViewHold only when there is no
		 // convertView; recycled rows take the holder from the tag.
		 ViewHold hold;
         if(convertView==null){  
        	 convertView = View.inflate(context, R.layout.item, null); 
        	 TextView tv_item = (TextView) convertView
     				.findViewById(R.id.tv_item);
     		TextView tv_version_code = (TextView) convertView
     				.findViewById(R.id.tv_version_code);
     		TextView btn_exit = (TextView) convertView
     				.findViewById(R.id.btn_exit);
     		RelativeLayout lin_lab = (RelativeLayout) convertView
     				.findViewById(R.id.lin_lab);
     		TextView next = (TextView)convertView.findViewById(R.id.next);
     		hold  = new ViewHold(tv_item, tv_version_code,btn_exit, lin_lab, next);
             convertView.setTag(hold);
             if(names[position].toString().equals("注销登录"))
     		{
     			hold.btn_exit.setVisibility(View.VISIBLE);
     			hold.next.setVisibility(View.GONE);
     			hold.tv_item.setText("");
     			hold.tv_item.setVisibility(View.GONE);
     		}
         }else{
        	 hold = (ViewHold) convertView.getTag();// 取出ViewHolder对象
         }
         // 判断点击状态改变背景
                 convertView.setBackgroundResource(isFocused[position] ? R.drawable.title
 						: R.drawable.mainitem);

 		// The background and title are set on every bind, fresh or reused, so a recycled row never
 		// keeps an old highlight.
 		hold.tv_item.setText(names[position].toString());

             // The Weibo binding row reads as bound only when authorize equals
             // "sinaWeiboAuthorize", so null gives unbound.
             if (names[position].equals("微博绑定")) {
            	 if (authorize != null
      					&& "sinaWeiboAuthorize".equals(authorize)) {
      				hold.tv_version_code.setText("已绑定");
      			} else {
      				hold.tv_version_code.setText("未绑定");
      			}
                 hold.tv_version_code.setVisibility(View.VISIBLE);
             } else if(names[position].equals("产品更新")) {
            	 hold.tv_version_code.setText("version 1.0.1");
            	 hold.tv_version_code.setTextColor(Color.WHITE);
                 hold.tv_version_code.setVisibility(View.VISIBLE);
             }
             else{
            	 // Other rows clear the text and use INVISIBLE, which keeps the view's space in
            	 // the layout, unlike GONE.
            	 hold.tv_version_code.setText("");
            	 hold.tv_version_code.setVisibility(View.INVISIBLE);
            	 hold.btn_exit.setVisibility(View.GONE);
             }
             // Runs after the title is set, so the logout row ends with an empty, hidden title, no
             // next arrow and a visible exit button; any other row, even one reused from the logout
             // row, gets its title and arrow back and no exit button.
             if(names[position].toString().equals("注销登录"))
     		{
     			hold.btn_exit.setVisibility(View.VISIBLE);
     			hold.next.setVisibility(View.GONE);
     			hold.tv_item.setText("");
     			hold.tv_item.setVisibility(View.GONE);
     		}else{
     			hold.btn_exit.setVisibility(View.GONE);
     			hold.next.setVisibility(View.VISIBLE);
     			hold.tv_item.setVisibility(View.VISIBLE);
     		}

		return convertView;
	}
	
	/**
	 * Holds the row's views, found once when the row is inflated.
	 */
	class ViewHold {  
        TextView tv_item;  
        TextView tv_version_code;
        TextView btn_exit;
        RelativeLayout lin_lab;
        TextView next;
  
        public ViewHold(TextView tv_item,TextView tv_version_code,TextView btn_exit,RelativeLayout lin_lab,TextView next){  
            this.tv_item = tv_item;  
            this.tv_version_code = tv_version_code;
            this.btn_exit = btn_exit;
            this.lin_lab = lin_lab;
            this.next = next;
        }
}  
}
