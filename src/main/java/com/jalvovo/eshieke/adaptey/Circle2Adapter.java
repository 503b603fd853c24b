/*
 * Shows AreaInfo rows with exactly CircleAdapter's layout and highlight behavior.
 */
package com.jalvovo.eshieke.adaptey;

import android.content.Context;

import com.jalvovo.eshieke.entity.AreaInfo;

import java.util.List;

/**
 * 区列表，与商圈列表同样显示
 */
public class Circle2Adapter extends CircleAdapter {

	public Circle2Adapter(List<AreaInfo> infos, Context context) {
		super(infos, context);
	}
}
