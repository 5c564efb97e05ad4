package com.peldara.net.MXview.node.device;

import com.nwoods.jgo.JGoText;

import java.awt.Color;

/**
 * Small text beside a GeneralNodePort naming the device port of the link (colours are set by
 * the link: MXviewGeneralLabeledLink).
 */
public class GeneralNodePortLabel extends JGoText {

	public GeneralNodePortLabel() {
		super();
	}

	/**
	 * port is not used here. The caller attaches the label with GeneralNodePort.setLabel. A null
	 * text becomes empty.
	 */
	public static GeneralNodePortLabel createPortLabel(String text, GeneralNodePort port) {
		GeneralNodePortLabel Label = new GeneralNodePortLabel();
		Label.setSelectable(false);
		Label.setDraggable(false);
		Label.setResizable(false);
		Label.setEditable(false);
		Label.setTransparent(false);
		Label.setBkColor(Color.gray);
		Label.setTextColor(Color.white);
		Label.setFontSize(9);
		Label.setText(text == null ? "" : text);
		return Label;
	}
}
