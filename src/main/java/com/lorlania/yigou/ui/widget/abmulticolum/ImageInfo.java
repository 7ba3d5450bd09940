/*
 * Mutable holder for one grid item: the image URL with its pixel width and height and a
 * description, plus goods, price, order and express fields, all stored as plain values behind
 * getters and setters. Prices and the sum are kept as strings, not numbers. parseJSON fills only
 * url, width, height and des, so the other fields keep their defaults of null or zero.
 */
package com.lorlania.yigou.ui.widget.abmulticolum;

public class ImageInfo
{
	private String url;
	/**
	 * Width and height are copied from the JSON iwd and iht values by parseJSON.
	 */
	private int width;
	private int height;
	private String des;
	private String gid;
	private String shop_price;
	private String market_price;
	private String attr;

	private String order_sn;
	private String order_id;
	private String express_name;
	private String express_sn;

	private String express_jian;
	private String sum;

	public String getExpress_sn()
	{
		return express_sn;
	}

	public String getSum()
	{
		return sum;
	}

	public void setSum(String sum)
	{
		this.sum = sum;
	}

	public void setExpress_sn(String express_sn)
	{
		this.express_sn = express_sn;
	}

	public String getExpress_jian()
	{
		return express_jian;
	}

	public void setExpress_jian(String express_jian)
	{
		this.express_jian = express_jian;
	}

	public String getExpress_name()
	{
		return express_name;
	}

	public void setExpress_name(String express_name)
	{
		this.express_name = express_name;
	}

	public String getAttr()
	{
		return attr;
	}

	public void setAttr(String attr)
	{
		this.attr = attr;
	}

	public String getDes()
	{
		return des;
	}

	public void setDes(String des)
	{
		this.des = des;
	}

	public String getGid()
	{
		return gid;
	}

	public String getOrder_sn()
	{
		return order_sn;
	}

	public String getOrder_id()
	{
		return order_id;
	}

	public void setOrder_id(String order_id)
	{
		this.order_id = order_id;
	}

	public void setOrder_sn(String order_sn)
	{
		this.order_sn = order_sn;
	}

	public void setGid(String gid)
	{
		this.gid = gid;
	}

	public String getShop_price()
	{
		return shop_price;
	}

	public void setShop_price(String shop_price)
	{
		this.shop_price = shop_price;
	}

	public String getMarket_price()
	{
		return market_price;
	}

	public void setMarket_price(String market_price)
	{
		this.market_price = market_price;
	}

	public ImageInfo()
	{

	}

	/**
	 * Leaves des, attr, sum and every order and express field null.
	 */
	public ImageInfo(String url, int width, int height, String gid,
			String shop_price, String market_price)
	{
		this.url = url;
		this.width = width;
		this.height = height;
		this.gid = gid;
		this.shop_price = shop_price;
		this.market_price = market_price;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}
}
