/*
 * Splits Alipay's answer on ";" and keeps the braced values of resultStatus and result; memo and
 * any other parts are dropped, and a null answer leaves both null.
 */
package com.VELDALIA.listen.payment;

/**
 * The answer string of Alipay's PayTask.pay: resultStatus={..};memo={..};result={..}.
 */
class AlipayResult {

	private String resultStatus;
	private String result;

	AlipayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus is tested first because it also starts with "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			}
		}
	}

	private String valueOf(String part, String key) {
		String prefix = key + "={";
		// The value runs to the last "}", e.g. "result={a}" gives "a".
		return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
	}

	String getResultStatus() {
		return resultStatus;
	}

	String getResult() {
		return result;
	}
}
