/*
 * Immutable row data for a package. PaymentPackageAdapter displays only image, price, point and
 * oldPoint; orderInfo, oldPrice, noEnough and buyScoin are not read by the adapter.
 */
package vn.tormerex.game.sdk.adapter;

/**
 * A package of the Google, bank or Scoin tab.
 */
public class PaymentPackageAdapterItem {
	public final String orderInfo;
	public final String image;
	public final String price;
	public final String oldPrice;
	public final String point;
	public final String oldPoint;
	public final String noEnough;
	public final String buyScoin;

	public PaymentPackageAdapterItem(String orderInfo, String image, String price, String oldPrice, String point,
			String oldPoint, String noEnough, String buyScoin) {
		this.orderInfo = orderInfo;
		this.image = image;
		this.price = price;
		this.oldPrice = oldPrice;
		this.point = point;
		this.oldPoint = oldPoint;
		this.noEnough = noEnough;
		this.buyScoin = buyScoin;
	}
}
