package com.mj.obj;

/**
 * One download thread's part of the file: bytes startPos..endPos of url, of which completeSize
 * are already written. AdManager stores these so a download can resume.
 */
public final class DownloadSegment {

	private int threadId;
	/**
	 * Positions are ints, so only offsets up to 2^31 - 1 can be stored.
	 */
	private int startPos;
	private int endPos;
	/**
	 * Bytes already written of this segment, updated through AdManager.updateSegment.
	 */
	private int completeSize;
	private String url;

	public DownloadSegment(int threadId, int startPos, int endPos, int completeSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
	}

	public final int getThreadId() {
		return threadId;
	}

	public final int getStartPos() {
		return startPos;
	}

	public final int getEndPos() {
		return endPos;
	}

	public final int getCompleteSize() {
		return completeSize;
	}

	public final String getUrl() {
		return url;
	}
}
