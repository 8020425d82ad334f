/*
 * Saves a user's token and email as Base64 text in two separate files inside a per-user folder on
 * external storage. vSaveUser writes the token file and then the email file through vSaveUserInfo.
 * For each one, vSaveUserInfo replaces any existing file, writes the encoded value, and reads the
 * file back to log its length. Exceptions are caught and printed, so the caller gets no signal
 * when a write fails.
 */
package vn.tormerex.game.sdk.utils;

import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class VietTokenManager2 {
	public static String folderSystem = Environment.getExternalStorageDirectory().toString();
	public static String folderMain = "Vcc.MySoha";
	/**
	 * Both file names are used as they stand; vSaveUserInfo picks one or the other by its isToken
	 * flag.
	 */
	public static String fileNameToken = "dG9rZW4uc29oYQ==";
	public static String fileNameEmail = "YWNjb3VudC5zb2hh";
	
	/*******************************************************************
	 * LUU TRU TOKEN VA ACCOUNT
	 *******************************************************************/
	public static String getFolderNameUserId(String idUser) {
		// Joins the storage root, folderMain and idUser with slashes; both files of that user are
		// created in this directory.
		return folderSystem + "/" + folderMain + "/" + idUser;
	}
	
	public static void vSaveUser(String idUser, String token, String email) {
		vSaveUserInfo(idUser, true, token);
		vSaveUserInfo(idUser, false, email);
	}
	
	private static void vSaveUserInfo(String idUser, boolean isToken, String userTokenOrEmail) {
		try {
			// Writing goes ahead only when Utils.isSDCardOK returns true for this relative path;
			// otherwise the call does nothing and logs nothing.
			if (Utils.isSDCardOK(folderMain + "/" + idUser)) {
				String fileName = fileNameToken;
				if (!isToken) {
					fileName = fileNameEmail;
				}
	
				File file = new File(getFolderNameUserId(idUser), fileName);
				//delete to recreate a new
				if(file.exists()) {
					file.delete();
				}
				
				file.createNewFile();
	
				FileWriter fw = new FileWriter(file, true);
				BufferedWriter bw = new BufferedWriter(fw);
				try {
					// Base64.DEFAULT puts line breaks into long output and ends with one; trim
					// removes only the leading and trailing whitespace, so long values keep their
					// inner breaks.
					String data = Base64.encodeToString(userTokenOrEmail.getBytes(), Base64.DEFAULT).trim();
					bw.write(data);
				} finally {
					bw.close();
				}
				
				// readFile appends '\n' after every line, so the logged length is the encoded
				// length plus one per stored line.
				Logger.e("file content length = " + readFile(new File(getFolderNameUserId(idUser), fileName)).length());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the text with '\n' after each line, or "" if opening or reading throws.
	 */
	private static String readFile(File file) {
		String content = "";
	
		try {
			StringBuilder text = new StringBuilder();
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
				
			try {
				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
			} finally {
				br.close();
			}
	
			content = text.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	
		return content;
	}
}
