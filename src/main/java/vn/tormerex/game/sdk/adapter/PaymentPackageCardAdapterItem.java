/*
 * Immutable row data for a card package: the four display fields plus orderInfo, which the adapter
 * does not read.
 */
package vn.tormerex.game.sdk.adapter;

/**
 * A package of the card tab.
 */
public class PaymentPackageCardAdapterItem {
	public final String orderInfo;
	public final String image;
	public final String price;
	public final String point;
	public final String oldPoint;

	public PaymentPackageCardAdapterItem(String orderInfo, String image, String price, String point, String oldPoint) {
		this.orderInfo = orderInfo;
		this.image = image;
		this.price = price;
		this.point = point;
		this.oldPoint = oldPoint;
	}
}
