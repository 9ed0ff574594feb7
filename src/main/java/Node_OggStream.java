/*
 * Defines a base node for Ogg streams that keeps an OggStreamState and a packet counter.
 * Subclasses implement pumpPacket and decodePacket, and processPacket hands each packet on to
 * decodePacket. Static helpers append timestamped lines to the shared console log, copying each
 * line to the log file while one is open. They also advance every TV session and pass each
 * session's audio to the mixer one time.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

import java.io.IOException;
import java.util.Date;

abstract class Node_OggStream extends Node {
	static int logCount;
	static int pumpCount;
	static int sessionCount;
	static int frameCount;
	/**
	 * Stream state given to the constructor, for subclasses to read packets from.
	 */
	protected OggStreamState streamState;
	/**
	 * Counts the packets passed to decodePacket through processPacket.
	 */
	protected int packetCount;
	static IncomingPacket packet = new IncomingPacket(63, 1);
	static OutgoingPacket outPacket = new OutgoingPacket(56, 4);
	static int decodeCount;
	static ChatMessageSender chatSender = new ChatMessageSender("", 10);

	abstract void pumpPacket(int i);

	public static void releaseStatics(int i) {
		outPacket = null;
		if (i < 119) {
			releaseStatics(-12);
		}
		chatSender = null;
		packet = null;
	}

	/**
	 * Adds text to the top of Node_History.logLines, one entry per newline-separated line, and
	 * gives every entry the same hh:mm:ss prefix.
	 */
	static final void logMessage(byte b, String text) {
		if (b != 93) {
			packet = null;
		}
		logCount++;
		if (Node_History.logLines == null) {
			Handler_Log.initLogLines((byte) 31);
		}
		TimeUtil.calendar.setTime(new Date(Clock.now(14080)));
		// Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so the hour is on a
		// 24-hour clock.
		int hours = TimeUtil.calendar.get(11);
		int minutes = TimeUtil.calendar.get(12);
		int seconds = TimeUtil.calendar.get(13);
		// Each field is written as tens digit then units digit, which pads it to two places:
		// 9:05:03 comes out as "09:05:03".
		String hh = Integer.toString(hours / 10);
		String timestamp = new StringBuilder(String.valueOf(hh)).append(hours % 10).append(":").append(minutes / 10)
				.append(minutes % 10).append(":").append(seconds / 10).append(seconds % 10).toString();
		String[] messages = Player.split(text, '\n', (byte) -103);
		for (int i = 0; i < messages.length; i++) {
			// shift older lines down so the newest one sits at index 0
			for (int j = Node_Console.logLineCount; ~j < -1; j--) {
				Node_History.logLines[j] = Node_History.logLines[j - 1];
			}
			Node_History.logLines[0] = new StringBuilder(String.valueOf(timestamp)).append(": ").append(messages[i])
					.toString();
			if (Node_Output_File.logFile != null) {
				try {
					Node_Output_File.logFile.write(TextEncoder.encode((byte) 95,
							new StringBuilder(String.valueOf(Node_History.logLines[0])).append("\n").toString()));
				} catch (IOException ioexception) {
				}
			}
			// logLineCount stops at length-1, so logLines[logLineCount] in the shift loop stays in
			// bounds. Once the array is full, each new line pushes out the last one.
			if (Node_History.logLines.length - 1 > Node_Console.logLineCount) {
				// flushCount is raised only when it is already positive. A zero count stays zero.
				if (DisplayListHandle.flushCount > 0) {
					DisplayListHandle.flushCount++;
				}
				Node_Console.logLineCount++;
			}
		}
	}

	final void processPacket(int i, OggPacket packet) {
		// Packets are decoded and counted only when i is below -24. Otherwise the call does
		// nothing.
		if (i < -24) {
			decodeCount++;
			decodePacket(packet, 97);
			this.packetCount++;
		}
	}

	Node_OggStream(OggStreamState oggstreamstate) {
		this.streamState = oggstreamstate;
	}

	abstract void decodePacket(OggPacket oggpacket, int i);

	/**
	 * Advances every registered TV session. Stopped sessions are cleared by request id, which
	 * takes them out of the table (Node_RequestQueue.cancelRequest), and a read or decode failure
	 * is reported and cleared but the loop keeps going.
	 */
	static final void updateTvSessions(byte b) {
		if (b == 12) {
			for (Node_TvStream tvsession = (Node_TvStream) VideoRegistry.streams.first(-82); tvsession != null; tvsession = (Node_TvStream) VideoRegistry.streams
					.next(-21068)) {
				if (!tvsession.session.isStopped(false)) {
					try {
						tvsession.session.update(112);
						tvsession.session.decode(b ^ 0xffffffa6);
					} catch (Exception exception) {
						GroundItemNode.reportError(1, new StringBuilder("TV: ").append(tvsession.requestId).toString(),
								exception);
						TileFlags.clearNodeByKey(117, tvsession.requestId);
					}
					// Audio is attached only once: finished is set after the stream has been added
					// to the mixer. A stream that is not ready yet is tried again on the next
					// call.
					if (!tvsession.finished && !tvsession.stopped) {
						VorbisStreamNode ogg = tvsession.session.getAudioStream(-5152);
						if (ogg != null) {
							PcmStreamNode audio = ogg.getAudioBuffer(b - 100);
							if (audio != null) {
								audio.setChannel((byte) 46, tvsession.channelId);
								CacheState.audioMixer.addStream(audio);
								tvsession.finished = true;
							}
						}
					}
				} else {
					TileFlags.clearNodeByKey(88, tvsession.requestId);
				}
			}
			sessionCount++;
		}
	}
}
