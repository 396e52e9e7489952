/*
 * Wraps a ZXing ParsedResult to expose its display text and its type; both getters dereference the
 * stored result, so the constructor argument must not be null.
 */
package com.garsanor.TwoDimensionalCode.util.ZXing.Scanning;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * 一个编码结果的处理类
 *
 */
public  class ResultHandler {
	private ParsedResult result;
	public ResultHandler(ParsedResult result){
		this.result=result;
	}
	
	public CharSequence getDisplayContents() {
        String contents = result.getDisplayResult();
        // Drops carriage returns so CRLF breaks become plain newlines, e.g. "a\r\nb" becomes
        // "a\nb".
        contents = contents.replace("\r", "");
        return contents;
    }

    public final ParsedResultType getType() {
        return result.getType();
    }
}
