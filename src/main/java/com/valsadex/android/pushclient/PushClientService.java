package com.valsadex.android.pushclient;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valsadex.android.pushclient.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

/*
 * PUSH 클라이언트 서비스 
 */
public abstract class PushClientService extends Service {

	/** log tag */
	private static final String LOG_TAG = PushClientService.class
			.getSimpleName();

	/** 마스터 소켓 타임아웃 */
	private static final int MASTER_SOCKET_TIMEOUT = 10;// 10sec

	/** 서비스 서버 IP */
	private String neogSvrIp = "203.0.113.10";
	/** svr ip 정보 길이 */
	private static final int LEN_CONN_IP = 15;

	/** 서비스 서버 port */
	private int neogSvrMstrPort = 40000;

	/** SLAVE SERVER Port list */
	private static int SLAVE_PORT[];
	/** SLAVE SERVER port 정보 길이 */
	private static final int LEN_TCP_PORT_NUM = 5;
	/** SLAVE SERVER IP */
	private static String SVR_IP;
	/** SLAVE SERVER port 개수 정보 길이 */
	private static final int LEN_ARR_CNT1 = 4;
	/** 오류 코드(수신 데이터 길이가 부족할 때) */
	private static final String STRING_ERROR_CODE = "9001";

	/** 소켓 연결 타임아웃 */
	private static final int CONNECTION_TIMEOUT = 30;// sec

	/** 전송 전문 전체 길이 */
	private static final int LEN_MSG_LENGTH = 5;

	/** 헤더 사이즈 (헤더 전문 길이) */
	private static final int HEADER_LENGTH = 100;

	/** SVC_TP Length */
	private static final int LEN_SVC_TP = 4;

	/** SPHONE_NUM Length */
	private static final int LEN_SPHONE_NUM = 16;

	/** SPHONE_TYPE Length */
	private static final int LEN_SPHONE_TYPE = 4;

	/** LEN_SPHONE_MODEL_NUM Length */
	private static final int LEN_SPHONE_MODEL_NUM = 15;

	/** LEN_SPHONE_TELCOM Length */
	private static final int LEN_SPHONE_TELCOM = 1;

	/** LEN_SPHONE_OS_VER Length */
	private static final int LEN_SPHONE_OS_VER = 10;

	/** LEN_APP_VERSION Length */
	private static final int LEN_APP_VERSION = 5;

	/** LEN_TRAN_GB Length */
	private static final int LEN_TRAN_GB = 1;

	/** LEN_IPHONE_TOKEN Length */
	private static final int LEN_IPHONE_TOKEN = 64;

	/** aliveInteval 간격으로 실행되는 타이머 */
	private Timer timer;

	/** 3분 간격으로 probe, -sec */
	private long aliveInteval = 180;

	/** 3분간 응답 없는 소켓 read 타임아웃, -sec */
	private static final int REQUEST_TIMEOUT = 180; // 180sec

	/** 서비스 stop flag */
	volatile boolean isStop = false;

	/** alimi 운영 서버 새로운 타스크를 위한 쓰레드 */
	PushMessageCatchThread pushMessageCatchThread = null;

	/** 슬레이브 SERVER 소켓 */
	Socket SLAVE_SOCKET = null;

	/** alimi oper socket의 write stream */
	OutputStream ops = null;

	/** 소켓 연결 상태 */
	boolean isSlaveSocketConnected = false;

	/** read stream */
	InputStream in;

	/** response svc id */
	private String responseWatingSvcID = "";

	/** alive svc id */
	private static final String ALIVE = "ALIVE";

	/** LIS1020U LIS1020U Alimi svc id */
	private static final String LIS1020U = "LIS1020U";

	/** LIS1010R Alimi List of push servers svc id */
	private static final String LIS1010R = "LIS1010R";

	/** LIS1030U alimi push svc id */
	private static final String LIS1030U = "LIS1030U";

	/** 푸쉬 수신 쓰레드가 종료되었으면 재시작하는 task */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Restarts only a thread that exists and has terminated.
			if (pushMessageCatchThread != null) {
				// 죽었는지 여부 check
				Log.d(LOG_TAG, "timerTask started... thread state = "
						+ pushMessageCatchThread.getState());

				if (pushMessageCatchThread.getState() == Thread.State.TERMINATED) {
					// 재시작
					Log.d(LOG_TAG, "Thread is Terminated... Restarting");
					threadStart();
				}
			}
		}
	};

	/**
	 * 서비스 파라미터 초기값 설정
	 * 
	 * @param ip
	 *            마스터 SERVER ip
	 * @param port
	 *            마스터 SERVER port
	 * @param interval
	 *            쓰레드 상태 확인 간격 (sec)
	 */
	protected void initService(String ip, int port, long interval) {
		// The interval takes effect only if this is called before onCreate schedules the timer.
		this.neogSvrIp = ip;
		this.neogSvrMstrPort = port;
		this.aliveInteval = interval;
	}

	/**
	 * 
	 * 쓰레드 시작
	 */
	private void threadStart() {
		// Cleared before starting, since the previous thread ended by setting it.
		isStop = false;

		// stopThread releases the old thread's wake lock and closes the shared socket, so the new
		// thread reconnects from the master.
		if (pushMessageCatchThread != null) {
			pushMessageCatchThread.stopThread();
			pushMessageCatchThread = null;
		}
		pushMessageCatchThread = new PushMessageCatchThread();
		pushMessageCatchThread.start();
	}

	/**
	 * 슬레이브 SERVER 소켓을 닫는다.
	 */
	private void slaveSocketClose() {
		try {
			boolean socketSt = socketIsConnected();
			Log.d(LOG_TAG, "socketClose().issConnected=" + socketSt);
			if (SLAVE_SOCKET != null) {
				if (ops != null)
					ops.close();
				if (in != null)
					in.close();

				// With ops null, the run loop skips ALIVE, and socketIsConnected reports false,
				// which forces a reconnect through the master.
				ops = null;
				in = null;
				SLAVE_SOCKET.close();
				SLAVE_SOCKET = null;
				Log.d(LOG_TAG, "socket closed!");
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "SocketClose err..", e);
		}
	}

	/**
	 * slave socket 상태 확인
	 * 
	 * @return true / false
	 */
	private boolean socketIsConnected() {
		boolean rtn = false;
		if (SLAVE_SOCKET != null) {
			// isConnected stays true after close, so isClosed is also checked.
			if (SLAVE_SOCKET.isConnected() && !SLAVE_SOCKET.isClosed()) {
				rtn = true;
			}
		}

		return rtn;
	}

	@Override
	public void onCreate() {
		threadStart();
		timer = new Timer();
		// First check after 5 s, then every aliveInteval seconds. The default 180 gives 180000 ms.
		// The interval must be positive, or Timer rejects it.
		timer.schedule(task, 5000, aliveInteval * 1000);
		Log.d(LOG_TAG, "[NEO PushClient] service created..");
	}

	@Override
	public void onDestroy() {
		// Set first, so the run loop ends on its next check.
		isStop = true;
		if (pushMessageCatchThread != null) {
			pushMessageCatchThread.stopThread();
			pushMessageCatchThread = null;
		}
		timer.cancel();
		Log.d(LOG_TAG, "[NEO PushClient] service destroyed..");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Log.d(LOG_TAG, "[NEO PushClient] service binded..");
		// Started service only: binding is not supported.
		return null;
	}

	/**
	 * SLAVE SERVER 와 socket 연결
	 */
	private void socketConnect() {
		try {
			boolean socketSt = socketIsConnected();
			Log.d(LOG_TAG, "socketConnect().issConnected=" + socketSt);
			// After a stop (onDestroy) the line is not opened again.
			if (!socketSt && !isStop) {
				Log.d(LOG_TAG, "socket connect starting..");

				// master socket connect + port list 요청
				// ROOT 서버 접속
				getSlavePortList();
				// SLAVE 서버 접속

			}
		} catch (Exception e) {
			// A failure stops the loop. The timer task starts a fresh thread at its next tick.
			Log.e(LOG_TAG, "socket connect err..", e);
			isStop = true;
		}
	}

	/**
	 * socketIdx 번째 SLAVE SERVER port로 접속하여 폰 정보를 전송한다.
	 * 
	 * @param socketIdx
	 *            SLAVE_PORT 인덱스
	 * @return 연결 성공 여부
	 */
	private boolean slaveSocketConnect(int socketIdx) {
		boolean rtn = false;
		try {
			Log.d(LOG_TAG, "SVR_IP=" + SVR_IP);
			Log.d(LOG_TAG, "SLAVE_PORT[" + socketIdx + "]="
					+ SLAVE_PORT[socketIdx]);
			SLAVE_SOCKET = new Socket();
			SocketAddress adr = new InetSocketAddress(SVR_IP,
					SLAVE_PORT[socketIdx]);
			SLAVE_SOCKET.connect(adr, CONNECTION_TIMEOUT * 1000);// 30sec

			// tune
			socketSetSoTimeout(REQUEST_TIMEOUT * 1000);

			ops = SLAVE_SOCKET.getOutputStream();
			in = SLAVE_SOCKET.getInputStream();

			TelephonyManager t = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// 폰 번호 구하기 전문부 생성
			ByteArrayOutputStream opsMessage = new ByteArrayOutputStream(HEADER_LENGTH);
			// Body width is 1 + 4 + 16 + 4 + 15 + 1 + 10 + 5 + 15 + 64 = 135 bytes. With the
			// 100-byte header, the length field carries 235 if each putByte returns exactly its
			// width.
			opsMessage
					.write(ByteUtil.putByte("C", LEN_TRAN_GB));
			opsMessage.write(ByteUtil.putByte("HBIZ", LEN_SVC_TP));
			opsMessage.write(ByteUtil.putByte(t.getLine1Number(),
					LEN_SPHONE_NUM));
			opsMessage.write(ByteUtil.putByte("SPHP", LEN_SPHONE_TYPE));
			opsMessage.write(ByteUtil.putByte(Build.MODEL,
					LEN_SPHONE_MODEL_NUM));
			// putByte keeps the first byte of the operator name; an empty name gives a space.
			opsMessage.write(ByteUtil.putByte(t.getNetworkOperatorName(),
					LEN_SPHONE_TELCOM));
			opsMessage.write(ByteUtil
					.putByte(Build.VERSION.RELEASE, LEN_SPHONE_OS_VER));
			opsMessage.write(ByteUtil.putByte("1.0", LEN_APP_VERSION));
			opsMessage.write(ByteUtil.putByte("", LEN_CONN_IP));
			opsMessage.write(ByteUtil.putByte("", LEN_IPHONE_TOKEN));

			byte[] bHeader = NeogHeader.getHeaderByteStream(LIS1020U);

			byte[] bMessage = opsMessage.toByteArray();

			// Set before writing, so a reply timeout throws instead of being treated as an idle
			// wait for a push.
			setResponseWatingSvcID(LIS1020U);// 어떠한 svc가 응답 대기중인지

			// svc id = LIS1020U
			ops.write(ByteUtil.int2bytes((bHeader.length + bMessage.length),
					LEN_MSG_LENGTH));
			ops.write(bHeader, 0, bHeader.length);
			ops.write(bMessage, 0, bMessage.length);

			processRecvData();

			// processRecvData swallows errors, but readPacket closes the socket on any protocol
			// error. So connection state is what tells whether the LIS1020U reply was accepted.
			if (socketIsConnected()) {

				rtn = true;
			}

		} catch (Exception e) {
			Log.e(LOG_TAG, "slave socket connect..", e);
			slaveSocketClose();
		}
		return rtn;
	}

	private void getSlavePortList() throws Exception {
		Socket masterSocket = null;
		try {
			// Reset so that the port loop's result reflects this attempt only.
			isSlaveSocketConnected = false;
			masterSocket = new Socket();
			SocketAddress adr = new InetSocketAddress(
					neogSvrIp, neogSvrMstrPort);
			masterSocket.connect(adr, MASTER_SOCKET_TIMEOUT * 1000);// 10sec

			// master socket is connected..
			// tune
			masterSocket.setSoTimeout(MASTER_SOCKET_TIMEOUT * 1000);

			InputStream mIn = masterSocket.getInputStream();
			OutputStream mOut = masterSocket.getOutputStream();

			// master socket으로 헤더만 있는 port list 요청 전문을 전송 한다.
			mOut.write("00100".getBytes(), 0, LEN_MSG_LENGTH);

			byte[] bHeader = NeogHeader.getHeaderByteStream(LIS1010R);
			mOut.write(bHeader, 0, bHeader.length);

			byte[] buf = receiveFully(mIn, 0, LEN_MSG_LENGTH);
			String msgLength = new String(buf, 0, LEN_MSG_LENGTH);
			int len = 0;
			try {
				len = Integer.parseInt(msgLength);
			} catch (Exception e) {

			}

			// The reply must hold at least the whole header. An unparsable length stays 0 and
			// fails here.
			if (len < HEADER_LENGTH) {
				throw new Exception("receive len error..");
			}
			buf = receiveFully(mIn, 0, len);
			// Closed before parsing, because parseRecvData goes on to open slave connections that
			// block. The close in finally is then a no-op.
			masterSocket.close();
			NeogHeader.setProp(buf);
			if (NeogHeader.retCd.equals(NeogHeader.OK_CODE)) {
				// header는 버린다.
				byte[] bContents = new byte[len - HEADER_LENGTH];
				System.arraycopy(buf, HEADER_LENGTH, bContents, 0, len
						- HEADER_LENGTH);

				parseRecvData(bContents);

			} else {
				throw new Exception("에러..[" + NeogHeader.retCd + "]");
			}

		} finally {
			if (masterSocket != null) {
				try {
					masterSocket.close();
				} catch (Exception e) {
					Log.e(LOG_TAG, "MASTER socket conn", e);
				}
			}

		}
	}

	/**
	 * 서버에서 아무런 응답이 없으면 넘어가는 socket 접속을 위한 기능
	 * 
	 * @param iValue
	 *            socket 대기 시간
	 */
	private void socketSetSoTimeout(int iValue) {
		try {
			SLAVE_SOCKET.setSoTimeout(iValue);
		} catch (SocketException se) {
			Log.e(LOG_TAG, "socketSetSoTimeout err..", se);
		}
	}

	/**
	 * 응답 stream을 처리한다.
	 */
	private void processRecvData() {
		try {
			byte[] receiveAlimiMessage = readPacket();
			Log.d(LOG_TAG, "receiveAlimiMessage == null -->"
					+ (receiveAlimiMessage == null));

			// gw로부터 ACK가 왔을경우(ALIVE ) 1바이트 0x41(A)
			// gw로부터 push가 왔을경우 수신 데이터 처리
			if (receiveAlimiMessage != null) {
				// After any packet, including an ALIVE ack, the next read waits for a push, so its
				// timeout is treated as idle rather than as an error.
				setResponseWatingSvcID(LIS1030U);// 어떠한 svc가 응답 대기중인지
				if (receiveAlimiMessage.length == 1
						&& receiveAlimiMessage[0] == 0x41) {
					Log.d(LOG_TAG, "ALIVE RESPONSE!!");
				} else {
					parseRecvData(receiveAlimiMessage);
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "processRecvData err..", e);
		}
		Log.d(LOG_TAG, "sync end...");
	}

	protected byte[] readPacket() throws Exception {
		byte[] buf = null;
		try {
			Log.d(LOG_TAG, "readPacket start..");
			// blocking read
			buf = receiveFully(in, 0, LEN_MSG_LENGTH);
			String msgLength = new String(buf, 0, LEN_MSG_LENGTH);
			int len = 0;
			try {
				// An idle timeout returns five zero bytes, which do not parse, so len stays 0 and
				// null is returned. That is how a quiet 180 s wait ends without closing the
				// socket.
				len = Integer.parseInt(msgLength);
			} catch (Exception e) {

			}

			Log.d(LOG_TAG, "responseWatingSvcID=" + responseWatingSvcID);
			// ALIVE 응답 대기 중에 길이 0의 응답이 오면 쓰레드를 멈춘다.

			if (responseWatingSvcID.equals(ALIVE) && len == 0) {
				// A zero-length reply while waiting for an ALIVE ack ends the run loop. The timer
				// task restarts the thread at its next tick.
				isStop = true;
			}

			// For example, "-0001" parses to -1.
			if (len < 0) {
				throw new Exception("receive len error..");
			}

			if (len == 0) {
				buf = null;
			} else {
				buf = receiveFully(in, 0, len);
				// An ALIVE ack body starts with 0x41 ('A') and is returned as is, without header
				// parsing. Every other body must carry a full 100-byte header, which is stripped
				// when retCd is OK.
				if (buf[0] != 0x41) {
					if (len < HEADER_LENGTH) {
						throw new Exception("receive len error..");
					}
					NeogHeader.setProp(buf);

					Log.d(LOG_TAG, NeogHeader.retCd + " +!= " + NeogHeader.OK_CODE );
					if (NeogHeader.retCd.equals(NeogHeader.OK_CODE)) {
						// header는 버린다.
						byte[] bContents = new byte[len - HEADER_LENGTH];
						System.arraycopy(buf, HEADER_LENGTH, bContents, 0,
								len - HEADER_LENGTH);
						buf = bContents;
					} else {
						throw new Exception("에러..[" + NeogHeader.retCd + "]");
					}
				}
			}

		} catch (Exception e) {
			Log.e(LOG_TAG, "readpacket err..", e);
			// protocol 오류 시에는 socket 연결을 끊어야 한다.
			slaveSocketClose();
			throw e;
		}
		return buf;
	}

	public synchronized byte[] receiveFully(InputStream is, int offset, int len)
			throws Exception {
		int c = -1;
		int index = 0;
		byte[] buff = new byte[len];
		do {
			if (is != null) {
				try {
					// When the service is waiting for a push (LIS1030U), a read timeout or socket
					// error ends the loop quietly and returns the buffer as filled so far, with
					// unread bytes left as zero. For any other waiting state, the exception is
					// passed up.
					c = is.read(buff, index, len - index);
				} catch (SocketTimeoutException se) {
					Log.d(LOG_TAG, "watingSvcID=" + responseWatingSvcID);
					if (responseWatingSvcID.equals(LIS1030U)) {
						break;
					} else {
						throw se;
					}
				} catch (SocketException se) {
					Log.d(LOG_TAG, "watingSvcID=" + responseWatingSvcID);
					if (responseWatingSvcID.equals(LIS1030U)) {
						break;
					} else {
						throw se;
					}
				}

			}
			if (c > 0)
				index += c;
		} while (c >= 0 && index < len);
		// The peer closed the line in the middle of a packet.
		if (c < 0 && index > 0) {
			throw new Exception("receive len error..");
		}

		return buff;
	}

	/**
	 * 수신 데이터 처리를 위한 동기화 메소드.
	 * 
	 * @param bReceived
	 *            서버 응답 stream
	 * @throws Exception
	 *             오류 (svc를 확인하여서 처리하기 위한(switch) processing parameter를 위한
	 *             exception
	 */
	private synchronized void parseRecvData(byte[] bReceived) throws Exception {

		// svcId is shared static state. It holds whichever header was last parsed by setProp or
		// built by getHeaderByteStream, so the matching header must be parsed before this call.
		String svcId = NeogHeader.svcId;
		if (svcId.equals(LIS1010R)) {
			int arrCnt1 = Integer
					.parseInt(new String(bReceived, 0, LEN_ARR_CNT1));
			// Layout: 4-digit count, count 5-digit ports, then a 15-byte IP. For example, 2 ports
			// need 4 + 10 + 15 = 29 bytes. The sum is done in long so it cannot wrap.
			if (arrCnt1 < 0
					|| LEN_ARR_CNT1 + (long) arrCnt1 * LEN_TCP_PORT_NUM
							+ LEN_CONN_IP > bReceived.length) {
				throw new Exception("receive len error..");
			}
			SLAVE_PORT = new int[arrCnt1];
			int offset = LEN_ARR_CNT1;
			for (int i = 0; i < arrCnt1; i++) {
				SLAVE_PORT[i] = Integer.parseInt(new String(bReceived, offset,
						LEN_TCP_PORT_NUM));
				offset += LEN_TCP_PORT_NUM;
			}

			// The IP follows the last port. With 2 ports it starts at offset 14. The padding of its
			// fixed field is trimmed.
			SVR_IP = new String(bReceived, offset, LEN_CONN_IP).trim();

			// 소켓 연결 시도
			for (int i = 0; i < SLAVE_PORT.length; i++) {
				// Ports are tried in order, and the first success wins. A failed attempt closes
				// its own socket before the next port is tried.
				if (slaveSocketConnect(i)) {
					isSlaveSocketConnected = true;
					break;
				}
			}
			// 소켓 연결이 앞에서 한번도 연결된 바가 없다면..(모든 포트 접속 실패)
			if (!isSlaveSocketConnected) {
				// Zero ports, or every port failing, stops the run loop until the timer
				// restarts it.
				isStop = true;
			}

			Log.d(LOG_TAG, "slaveSocketConnect loof ended..");

		} else if (svcId.equals(LIS1020U)) {
			if (!NeogHeader.retCd.equals(NeogHeader.OK_CODE)) {
				throw new Exception("Phone Info Send err...[" + NeogHeader.retCd
						+ "]");
			}
		} else if (svcId.equals(LIS1030U)) {
			String alert_msg = "";
			String badge = "";
			String sound = "";
			try {

				// Body layout after the header: 4 + 16 + 80 + 2 + 1 = 103 bytes. A shorter body
				// makes the String constructor throw, and the fields not yet read stay empty.
				int offset = 0;

				@SuppressWarnings("unused")
				String sSvcTp = new String(bReceived, offset,
						LEN_SVC_TP);
				offset += LEN_SVC_TP;

				@SuppressWarnings("unused")
				String sPhoneNo = new String(bReceived, offset,
						LEN_SPHONE_NUM);
				offset += LEN_SPHONE_NUM;

				// alertmsg 필드 80바이트
				alert_msg = new String(bReceived, offset, 80);
				offset += 80;// alert_msg offset
				// badge 최대 2 바이트
				badge = new String(bReceived, offset, 2);
				offset += 2;
				// sound 1 byte
				sound = new String(bReceived, offset, 1);
				offset += 1;

				Log.d(LOG_TAG, "alert_msg\t=" + alert_msg);
				Log.d(LOG_TAG, "badge\t\t=" + badge);
				Log.d(LOG_TAG, "sound\t\t=" + sound);

			} catch (StringIndexOutOfBoundsException e) {
				/*
				 * 수신 데이터가 필드 길이보다 짧은 경우 retCd에 9001 세팅
				 */

				NeogHeader.retCd = STRING_ERROR_CODE;

				e.printStackTrace();
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			// The reply is sent even when the fields failed to parse.
			try {
				// Echoes the fields of the last parsed header, with retCd OK_CODE, or
				// STRING_ERROR_CODE when the body was shorter than its fields.
				byte[] bHeader = NeogHeader.getReturnHeader();
				// Length prefix 100: a header-only reply.
				ops.write("00100".getBytes());
				ops.write(bHeader, 0, bHeader.length);
			} catch (SocketException se) {
				Log.e(LOG_TAG, "parseRecvData socket err..", se);
				slaveSocketClose();
			} catch (Exception e) {
				Log.e(LOG_TAG, "parseRecvData err..", e);
			}

			// Called even after a parse failure, with whatever fields were read. The strings are
			// not trimmed.
			processPushMessage(alert_msg, badge, sound);

		}else {
			Log.d(LOG_TAG, "UnKnown SVCID==" + svcId);
		}
	}

	private void setResponseWatingSvcID(String svcID) {
		responseWatingSvcID = svcID;
		Log.d(LOG_TAG, "setWatingSvcID.watingSvcID=" + responseWatingSvcID);

	}

	/**
	 * 푸시 메세지를 넘기는 메소드
	 * 
	 * @param alert_msg
	 *            푸시 메세지
	 * @param badge
	 *            푸시 배지수
	 * @param sound
	 *            푸시 알림음 여부
	 */
	public abstract void processPushMessage(String alert_msg, String badge,
			String sound);

	/**
	 * 운영 서버와의 통신을 위한 헤더
	 */
	private static class NeogHeader {
		/** 전문처리유형 */
		public static String msgTp;

		/** 출발지ID */
		public static String strtId;

		/** 출발지서브ID */
		public static String strtSubId;

		/** 목적지ID */
		public static String destId;

		/** 목적지서브ID */
		public static String destSubId;

		/** 게이트웨이번호 */
		public static String ngateNo;

		/** 기기번호 */
		public static String machNo;

		/** 기기서브번호 */
		public static String machSubNo;

		/** 호번호 */
		public static String msgNo;

		/** 서비스ID */
		public static String svcId;

		/** 전문처리위치 */
		public static String msgLocn;

		/** 근거시간 */
		public static String sngTm;

		/** 전문응답코드 */
		public static String retCd;

		/** 전문변환여부 */
		public static String msgConvYn;

		/** 전문암호화여부 */
		public static String msgEncrYn;

		/** 시작IP */
		public static String startNgcIp;

		/** 목적지IP */
		public static String destNgcIp;

		/** FILLER */
		public static String filler;

		/** 정상일 경우 return code(response code) */
		static final String OK_CODE = "0000";

		/** HEADER BUFFER SLICE OFFSET */
		private static int offset = 0;

		static final int LEN_MSG_TP = 1;

		static final int LEN_STRT_ID = 3;

		static final int LEN_STRT_SUB_ID = 2;

		static final int LEN_DEST_ID = 3;

		static final int LEN_DEST_SUB_ID = 2;

		static final int LEN_NGATE_NO = 2;

		static final int LEN_MACH_NO = 2;

		static final int LEN_MACH_SUB_NO = 1;

		static final int LEN_MSG_NO = 6;

		static final int LEN_SVC_ID = 20;

		static final int LEN_MSG_LOCN = 1;

		static final int LEN_SNG_TM = 14;

		static final int LEN_RET_CD = 4;

		static final int LEN_MSG_CONV_YN = 1;

		static final int LEN_MSG_ENCR_YN = 1;

		static final int LEN_START_NGCIP = 12;

		static final int LEN_DEST_NGCIP = 12;

		static final int LEN_FILLER = 13;

		/**
		 * svcID
		 * 
		 * @param svcID
		 */
		private static void initProp(String svcID) {
			msgTp = "T";
			strtId = "NGC";
			strtSubId = "00";
			destId = "LIS";
			destSubId = "01";
			ngateNo = "";
			machNo = "";
			machSubNo = "";
			msgNo = "";
			svcId = svcID;
			msgLocn = "";

			sngTm = "";
			retCd = "";

			msgConvYn = "N";
			msgEncrYn = "N";
			startNgcIp = "";
			destNgcIp = "";
			filler = "";
		}

		/**
		 * 수신한 헤더로 프로퍼티를 세팅한다.
		 * 
		 * @param bHeader
		 *            byte stream
		 */
		private static void setProp(byte[] bHeader) {
			// The header field widths sum to 100, which matches HEADER_LENGTH.
			if (bHeader != null) {
				offset = 0;
				msgTp = getStrValue(bHeader, LEN_MSG_TP);
				strtId = getStrValue(bHeader, LEN_STRT_ID);
				strtSubId = getStrValue(bHeader, LEN_STRT_SUB_ID);
				destId = getStrValue(bHeader, LEN_DEST_ID);
				destSubId = getStrValue(bHeader, LEN_DEST_SUB_ID);
				ngateNo = getStrValue(bHeader, LEN_NGATE_NO);
				machNo = getStrValue(bHeader, LEN_MACH_NO);
				machSubNo = getStrValue(bHeader, LEN_MACH_SUB_NO);
				msgNo = getStrValue(bHeader, LEN_MSG_NO);
				svcId = getStrValue(bHeader, LEN_SVC_ID);
				msgLocn = getStrValue(bHeader, LEN_MSG_LOCN);
				sngTm = getStrValue(bHeader, LEN_SNG_TM);
				retCd = getStrValue(bHeader, LEN_RET_CD);
				msgConvYn = getStrValue(bHeader, LEN_MSG_CONV_YN);
				msgEncrYn = getStrValue(bHeader, LEN_MSG_ENCR_YN);
				startNgcIp = getStrValue(bHeader, LEN_START_NGCIP);
				destNgcIp = getStrValue(bHeader, LEN_DEST_NGCIP);
				filler = getStrValue(bHeader, LEN_FILLER);

			}

		}

		/**
		 * byte array slicing(by offset)
		 * 
		 * @param bHeader
		 *            header data
		 * @param len
		 *            부분해석할 데이터 길이
		 * @return 해석된 문자열
		 */
		private static String getStrValue(byte[] bHeader, int len) {
			// offset is static, so fields must be read in wire order. setProp resets it to 0
			// first.
			String rtnVal = new String(bHeader, offset, len).trim();
			offset = offset + len;
			return rtnVal;
		}

		/**
		 * byte array로 해더 정보 전부를 반환한다.
		 * 
		 * @param svcID
		 *            svc id
		 * @return 헤더정보 바이트 스트림
		 */
		public static byte[] getHeaderByteStream(String svcID) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(HEADER_LENGTH);
			// initProp overwrites every static header field, so the last received header is lost.
			// Write errors are only logged, and the bytes built so far are returned.
			try {
				initProp(svcID);

				out.write(ByteUtil.putByte(msgTp, LEN_MSG_TP));
				out.write(ByteUtil.putByte(strtId, LEN_STRT_ID));
				out.write(ByteUtil.putByte(strtSubId, LEN_STRT_SUB_ID));
				out.write(ByteUtil.putByte(destId, LEN_DEST_ID));
				out.write(ByteUtil.putByte(destSubId, LEN_DEST_SUB_ID));
				out.write(ByteUtil.putByte(ngateNo, LEN_NGATE_NO));
				out.write(ByteUtil.putByte(machNo, LEN_MACH_NO));
				out.write(ByteUtil.putByte(machSubNo, LEN_MACH_SUB_NO));
				out.write(ByteUtil.putByte(msgNo, LEN_MSG_NO));
				out.write(ByteUtil.putByte(svcID, LEN_SVC_ID));
				out.write(ByteUtil.putByte(msgLocn, LEN_MSG_LOCN));

				out.write(ByteUtil.putByte(sngTm, LEN_SNG_TM));
				out.write(ByteUtil.putByte(retCd, LEN_RET_CD));
				out.write(ByteUtil.putByte(msgConvYn, LEN_MSG_CONV_YN));

				out.write(ByteUtil.putByte(msgEncrYn, LEN_MSG_ENCR_YN));
				out.write(ByteUtil.putByte(startNgcIp, LEN_START_NGCIP));
				out.write(ByteUtil.putByte(destNgcIp, LEN_DEST_NGCIP));
				out.write(ByteUtil.putByte(filler, LEN_FILLER));

			} catch (Exception e) {
				Log.e(LOG_TAG, "get header stream  err..", e);
			}

			return out.toByteArray();
		}

		public static byte[] getReturnHeader() {

			ByteArrayOutputStream out = new ByteArrayOutputStream(HEADER_LENGTH);
			try {

				out.write(ByteUtil.putByte(msgTp, LEN_MSG_TP));
				out.write(ByteUtil.putByte(strtId, LEN_STRT_ID));
				out.write(ByteUtil.putByte(strtSubId, LEN_STRT_SUB_ID));
				out.write(ByteUtil.putByte(destId, LEN_DEST_ID));
				out.write(ByteUtil.putByte(destSubId, LEN_DEST_SUB_ID));
				out.write(ByteUtil.putByte(ngateNo, LEN_NGATE_NO));
				out.write(ByteUtil.putByte(machNo, LEN_MACH_NO));
				out.write(ByteUtil.putByte(machSubNo, LEN_MACH_SUB_NO));
				out.write(ByteUtil.putByte(msgNo, LEN_MSG_NO));
				out.write(ByteUtil.putByte(svcId, LEN_SVC_ID));
				out.write(ByteUtil.putByte(msgLocn, LEN_MSG_LOCN));

				out.write(ByteUtil.putByte(sngTm, LEN_SNG_TM));
				out.write(ByteUtil.putByte(retCd, LEN_RET_CD));
				out.write(ByteUtil.putByte(msgConvYn, LEN_MSG_CONV_YN));

				out.write(ByteUtil.putByte(msgEncrYn, LEN_MSG_ENCR_YN));
				out.write(ByteUtil.putByte(startNgcIp, LEN_START_NGCIP));
				out.write(ByteUtil.putByte(destNgcIp, LEN_DEST_NGCIP));
				out.write(ByteUtil.putByte(filler, LEN_FILLER));

			} catch (Exception e) {
				Log.e(LOG_TAG, "getReturnHeader err..", e);
			}

			return out.toByteArray();
		}

	}

	/**
	 * 알리미 운영 서버 응답을 기다리는 쓰레드
	 */
	class PushMessageCatchThread extends Thread {
		PowerManager.WakeLock wakeLock;

		@Override
		public void run() {

			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while this thread blocks on the socket. It
			// is released in stopThread.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"wakeLock");
			wakeLock.acquire();
			// Each pass sends ALIVE and waits for the ack, reconnects through the master if the
			// socket is gone, then waits up to the read timeout for a push.
			while (!isStop) {
				try {

					if (ops != null) {
						setResponseWatingSvcID(ALIVE);// 어떠한 svc가 응답 대기중인지
						// "00001" is the length prefix of a 1-byte body, "A", the ALIVE probe.
						ops.write("00001A".getBytes(), 0, 6);

						ops.flush();
						// 타임아웃을 3분 해놓았기 때문에 에러가 터지면
						// ack을 받지 못한 상태이므로 소켓을 닫고 다시 연결을 한다.
						processRecvData();
					}

					// 1. 연결 상태 체크
					// 2. 연결이 끊겼거나 현재 소켓 동작이 실패했다면
					// 3. 재접속 시도 및 master server접속 시도 후 slave server에 재접속.
					socketConnect();

					// 서버로부터 응답 받아 동기화
					processRecvData();

				} catch (Exception e) {
					// ALIVE 전송오류 시에는 socket 연결을 끊어야 한다.
					slaveSocketClose();
					Log.e(LOG_TAG, "thread run err..", e);
					isStop = true;
				}
			}
			Log.d(LOG_TAG, "thread stoped..");
		}

		public void stopThread() {
			// Null until run() has created it.
			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}
			// Closing the socket makes a read blocked in this thread fail, so the loop can reach
			// its stop check.
			slaveSocketClose();

		}

	}
}
