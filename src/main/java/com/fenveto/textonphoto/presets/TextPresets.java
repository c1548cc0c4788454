/*
 * Builds a fixed, ordered list of twelve text-style presets. Each preset is a fresh TextParam with
 * a fill colour, a shadow colour and a vertical shadow offset, and most also carry a list of
 * TextStyle flags. Every call creates new objects, so a caller can change the entries it gets back
 * without affecting the presets returned by later calls.
 */
package com.fenveto.textonphoto.presets;

import android.graphics.Color;

import com.zaldavel.createquetes.enums.TextStyle;
import com.zaldavel.createquetes.lib.entities.TextParam;

import java.util.ArrayList;
import java.util.List;

public class TextPresets {

	/**
	 * The result is never null or empty and keeps insertion order, so a preset's position in the
	 * list stays the same from one call to the next.
	 */
	public List<TextParam> getPresets() {
		List<TextParam> list = new ArrayList<TextParam>();
		TextParam param = null;


		// Presets that never call setTextStyle keep whatever style list a new TextParam starts
		// with.
		param = new TextParam();
		param.setColor(Color.WHITE);
		param.setColorShadow(Color.BLACK);
		param.setShadowDY(3);

		list.add(param);



		param = new TextParam();
		param.setColor(Color.WHITE);
		param.setColorShadow(Color.BLUE);
		param.setShadowDY(3);

		list.add(param);

		param = new TextParam();
		// A new style list is created for each later preset; reusing one list would let later
		// additions change presets already added.
		List<TextStyle> listStyle = new ArrayList<TextStyle>();
		param.setColor(Color.BLUE);
		param.setColorShadow(Color.RED);
		param.setShadowDY(5);
		listStyle.add(TextStyle.ITALIC);
		param.setTextStyle(listStyle);

		list.add(param);

		param = new TextParam();
		param.setColor(Color.WHITE);
		param.setColorShadow(Color.RED);
		param.setShadowDY(3);
		listStyle = new ArrayList<TextStyle>();
		listStyle.add(TextStyle.BOLD);
		param.setTextStyle(listStyle);

		list.add(param);

		param = new TextParam();
		param.setColor(Color.BLUE);
		param.setColorShadow(Color.BLACK);
		param.setShadowDY(8);
		listStyle = new ArrayList<TextStyle>();
		listStyle.add(TextStyle.UNDERLINE);
		param.setTextStyle(listStyle);

		list.add(param);

		param = new TextParam();
		listStyle = new ArrayList<TextStyle>();
		param.setColor(Color.BLUE);
		param.setColorShadow(Color.RED);
		param.setShadowDY(5);
		listStyle.add(TextStyle.STRIKE);
		param.setTextStyle(listStyle);

		list.add(param);


		param = new TextParam();
		param.setColor(Color.CYAN);
		param.setColorShadow(Color.BLACK);
		param.setShadowDY(8);
		listStyle = new ArrayList<TextStyle>();
		listStyle.add(TextStyle.UNDERLINE);
		// A preset can combine several TextStyle flags; this one carries three.
		listStyle.add(TextStyle.BOLD);
		listStyle.add(TextStyle.ITALIC);
		param.setTextStyle(listStyle);

		list.add(param);

		param = new TextParam();
		param.setColor(Color.WHITE);
		param.setColorShadow(Color.RED);
		param.setShadowDY(6);
		listStyle = new ArrayList<TextStyle>();
		listStyle.add(TextStyle.ITALIC);
		param.setTextStyle(listStyle);

		list.add(param);

		param = new TextParam();
		param.setColor(Color.WHITE);
		param.setColorShadow(Color.BLUE);
		param.setShadowDY(3);
		listStyle = new ArrayList<TextStyle>();
		listStyle.add(TextStyle.ITALIC);
		param.setTextStyle(listStyle);

		list.add(param);

		param = new TextParam();
		// The last three presets give colours as literal ARGB ints with a 0xFF top byte, which is
		// full opacity, instead of Color constants.
		param.setColor(0xFF752BF8);
		param.setColorShadow(0xFFC5C4A3);
		param.setShadowDY(4);

		list.add(param);


		param = new TextParam();
		param.setColor(0xFF4BB0F3);
		param.setColorShadow(0xFFE5E185);
		param.setShadowDY(1);

		list.add(param);

		param = new TextParam();
		param.setColor(0xFFE69669);
		param.setColorShadow(0xFF4C16A8);
		param.setShadowDY(1);

		list.add(param);


		return list;
	}
}
