package com.valsadex.android.pushclient.util;

public class ByteUtil {
	
	/*
	int를 문자열로 변환 byte배열 반환
	함수 설명
	num : int값 5인경우 
	length : 2로 만들고자 하면 버퍼는 2가 되고, "05" 넘겨준다.
	*/
	public static byte[] int2bytes(int num, int length) {
		byte[] tmp = new byte[length];
		int n;

		// Fills from the rightmost digit with zero padding; higher digits are dropped, e.g. 123
		// with length 2 gives "23".
		for(int i=1; i <= length; i++) {
			n = num % 10;
			tmp[length-i] = (byte)( n < 0 ? 0x30 : n+0x30) ;
			num /= 10;
		}
		return tmp;
	}

	/*
	문자열을 len 길이의 byte배열로 변환 (남는 자리는 공백, 길면 잘림)
	*/
	public static byte[] putByte(String value,int len) throws Exception {
		byte[] bValue = new byte[len];
		//공백으로 채움
		for (int i=0;i<len;i++){
			bValue[i] = ' ';
		}
		byte[] getByte = value.getBytes();
		//System.arraycopy(원본문자열,복사시작위치,복사될문자열,붙여넣을위치,길이)
		// Copies at most len bytes; shorter values stay space-padded.
		System.arraycopy(getByte,0,bValue,0,Math.min(len, getByte.length));

		return bValue;
	}

}
