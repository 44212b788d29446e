// Stand-in for the offer-wall SDK's points info (obfuscated name entity.b_2 in the vendor jar):
// c = balance, d = total points won, e = total points used. The stand-in offer wall never awards
// points, so all are 0.
package com.ncc.sdk.offerwall.entity;

public class b_2 {
	public int c;
	public int d;
	public int e;
}
