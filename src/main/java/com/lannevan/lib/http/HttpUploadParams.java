/*
 * Collects named multipart/form-data parts for an upload and turns them into a request body on an
 * output stream. Each addPart overload wraps either a string, encoded with a charset (utf-8 by
 * default), or a file in a ContentBody and appends it to a list that is created on first use.
 * writeParts writes the parts in the order they were added, each framed by a boundary delimiter,
 * then writes a closing delimiter. It stops with false at the first part that fails.
 */
package com.lannevan.lib.http;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HttpUploadParams extends HttpParams{

	/**
	 * Null until the first addPart call; duplicate names are kept as separate parts.
	 */
	protected List<Part> mParts;
	/**
	 * Boundary alphabet of 64 characters: dash, underscore, ten digits and both letter cases.
	 */
	private final static char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	
	public HttpUploadParams(Context context, String url) {
		super(context, url);
	}
	
	/**
	 * Every public overload ends here, and the body is built before it is stored. A string that
	 * fails to encode is therefore still added as a part, and that part's writeTo later returns
	 * false.
	 */
	private void addPart(String name, ContentBody body) {
		if(mParts == null){
			mParts = new ArrayList<Part>();
		}
		mParts.add(new Part(name, body));
	}
	
	public void addPart(String name, String value){
		addPart(name, new StringBody(value));
	}

	public void addPart(String name, String value, String charsetName){
		addPart(name, new StringBody(value, charsetName));
	}
	
	/**
	 * The filename sent is the file's own name, or null when file is null.
	 */
	public void addPart(String name, File file){
		addPart(name, new FileBody(file));
	}
	
	/**
	 * fileName replaces the file's own name in the filename attribute; the file itself is only
	 * opened when the part is written.
	 */
	public void addPart(String name, File file, String fileName){
		addPart(name, new FileBody(file, fileName));
	}
	
	/**
	 * Each call draws a new length and new characters from a fresh Random. Multipart parsing
	 * requires that the value passed to writeParts is the same one announced to the server.
	 */
	protected static String generateBoundary(){
		StringBuilder buffer = new StringBuilder();
		Random rand = new Random();
		int count = rand.nextInt(11) + 30; // a random size from 30 to 40
		for (int i = 0; i < count; i++) {
			buffer.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
		}
		return buffer.toString();
	}
	
	/**
	 * Writes every part, then the closing "--boundary--" delimiter. Returns false as soon as a part
	 * fails, so true means every part and the closing delimiter were written. A null list throws.
	 */
	protected static boolean writeParts(OutputStream out , List<Part> parts, String boundary){
		// With boundary abc and one string part a=1, the stream receives --abc CRLF, then
		// Content-Disposition: form-data; name="a" CRLF, then CRLF, then 1 CRLF, then --abc--.
		for(Part part : parts){
			if (!part.writeTo(out, boundary)) {
				return false;
			}
		}
		
		// Reached only when every part succeeded. The closing delimiter is encoded with the
		// platform default charset and has no trailing CRLF.
		boolean result = false;
		StringBuilder endBoundary = new StringBuilder();
		endBoundary.append("--").append(boundary).append("--");
		try {
			out.write(endBoundary.toString().getBytes());
			result = true;
		} catch (IOException e) {
			
		}
		return result;
	}
	
	/**
	 * Pairs a form field name with its body; writing is delegated so that the body decides which
	 * headers it emits.
	 */
	protected class Part{
		
		String name;
		ContentBody body;
		
		public Part(String name, ContentBody body){
			this.name = name;
			this.body = body;
		}
		
		public boolean writeTo(OutputStream out, String boundary){
			return body.writeTo(name, out, boundary);
		}
	}
	
	/**
	 * Base for part bodies: writeTo emits a whole part, from the opening delimiter to the trailing
	 * CRLF, and reports failure through its return value instead of throwing.
	 */
	protected abstract class ContentBody{
		protected String CRLF = "\r\n";
		
		public abstract String getInfo();
		public abstract boolean writeTo(String name, OutputStream out, String boundary);
	}
	
	@SuppressWarnings("unused")
	protected class StringBody extends ContentBody{
		
		private byte[] content;
		private String charsetName;
		
		public StringBody(String content){
			this(content, "utf-8");
		}
		
		/**
		 * On an unsupported charset the error is printed and content stays null, so a later writeTo
		 * returns false.
		 */
		public StringBody(String content, String charsetName){
			try {
				this.charsetName = charsetName;
				this.content = content.getBytes(charsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		public byte[] getContent() {
			return content;
		}
		
		/**
		 * Returns null after printing the error if charsetName cannot decode.
		 */
		public String getInfo() {
			String info = null;
			try {
				info = "StringBody---content:" + new String(content, charsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return info;
		}
		
		public boolean writeTo(String name, OutputStream out, String boundary) {
			if (content == null) {
				return false;
			}
			// The headers use the platform default charset while the content uses charsetName;
			// text parts get no Content-Type line.
			StringBuilder partBegin = new StringBuilder();
			partBegin.append("--").append(boundary).append(CRLF);
			partBegin.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(CRLF);
			partBegin.append(CRLF);
			
			try {
				out.write(partBegin.toString().getBytes());
				out.write(content);
				out.write(CRLF.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}
	
	@SuppressWarnings("unused")
	protected class FileBody extends ContentBody{
		
		private File file;
		private String fileName;
		
		public FileBody(File file){
			this(file, file != null ? file.getName() : null);
		}
		
		public FileBody(File file, String fileName){
			this.file = file;
			this.fileName = fileName;
		}
		
		public File getFile() {
			return file;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public String getInfo() {
			return "FileBody---fileName:" + getFileName();
		}
		
		/**
		 * Unlike StringBody, the header adds a filename attribute and a generic binary
		 * Content-Type. A null fileName is written as the text null.
		 */
		public boolean writeTo(String name, OutputStream out, String boundary) {
			StringBuilder partBegin = new StringBuilder();
			partBegin.append("--").append(boundary).append(CRLF);
			partBegin.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append("; filename=\"").append(fileName).append("\"").append(CRLF);
			partBegin.append("Content-Type: application/octet-stream").append(CRLF);
			partBegin.append(CRLF);
			
			try {
				out.write(partBegin.toString().getBytes());
				
				// The file is streamed in 1 KB chunks rather than loaded whole; fis is closed even if
				// a read or write throws.
				FileInputStream fis = new FileInputStream(file);
				try {
					byte[] buffer = new byte[1024];
					int len;
					while((len = fis.read(buffer)) != -1){
						out.write(buffer, 0, len);
					}
				} finally {
					fis.close();
				}
				
				// Ends the file data so that the next delimiter starts on its own line.
				out.write(CRLF.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}
}
