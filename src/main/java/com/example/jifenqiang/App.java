/*
 * A plain holder for one app entry with six string fields: name, img, type, url, jifen and desc.
 * Each setter stores its value unchanged and each getter returns it; there are no checks, so a
 * field that was never set reads as null.
 */
package com.example.jifenqiang;

public class App {

	private String name;
	private String img;
	private String type;
	private String url;
	private String jifen;
	private String desc;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
