/*
 * Shows short or long toasts. Three of the four methods inflate toast_layout, set the message in
 * white on its text view, and anchor the toast at the bottom with a 150-pixel vertical offset.
 * showLongToast(Context, int) shows a plain system toast.
 */
package com.cy.yyjia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.yyjia.mobilegameh5.sdk28.R;

public class ToastUtils {

	/**
	 * Shows a string for the short duration, using the custom layout.
	 */
	public static void showShortToast(Context cxt, String s) {
		Toast myToast = Toast.makeText(cxt, s, Toast.LENGTH_SHORT);
		LayoutInflater inflater = (LayoutInflater) cxt
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so no layout parameters from a parent are applied to root.
		View root = inflater.inflate(R.layout.toast_layout, null);
		TextView tv = root.findViewById(R.id.text);
		tv.setText(s);
		tv.setTextColor(cxt.getResources().getColor(R.color.white));
		myToast.setView(root);
		myToast.setDuration(Toast.LENGTH_SHORT);
		// Bottom-centered, lifted 150 pixels from the bottom edge.
		myToast.setGravity(Gravity.BOTTOM, 0, 150);
		myToast.show();
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param cxt
	 * @param resId
	 */
	public static void showShortToast(Context cxt, int resId) {
		Toast myToast = Toast.makeText(cxt, resId, Toast.LENGTH_SHORT);
		LayoutInflater inflater = (LayoutInflater) cxt
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.toast_layout, null);
		TextView tv = root.findViewById(R.id.text);
		tv.setText(resId);
		tv.setTextColor(cxt.getResources().getColor(R.color.white));
		myToast.setView(root);
		myToast.setDuration(Toast.LENGTH_SHORT);
		myToast.setGravity(Gravity.BOTTOM, 0, 150);
		myToast.show();
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param cxt
	 * @param s
	 */
	public static void showLongToast(Context cxt, String s) {
		Toast myToast = Toast.makeText(cxt, s, Toast.LENGTH_LONG);
		LayoutInflater inflater = (LayoutInflater) cxt
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.toast_layout, null);
		TextView tv = root.findViewById(R.id.text);
		tv.setText(s);
		tv.setTextColor(cxt.getResources().getColor(R.color.white));
		myToast.setView(root);
		myToast.setDuration(Toast.LENGTH_LONG);
		myToast.setGravity(Gravity.BOTTOM, 0, 150);
		myToast.show();
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param cxt
	 * @param resId
	 */

	public static void showLongToast(Context cxt, int resId) {
		// Unlike the other overloads, this one uses the default toast look, without toast_layout,
		// white text or the bottom offset.
		Toast.makeText(cxt, resId, Toast.LENGTH_LONG).show();
	}

}
