package vn.tormerex.game.sdk.model;

/**
 * One registration field: its name, its value and whether it is sent Base64-encoded (1) or not (0).
 */
public class RegisterControlModel {
	private String name;
	private String data;
	private int isEncodeBase64;

	public RegisterControlModel(String name, String data, int isEncodeBase64) {
		this.name = name;
		this.data = data;
		this.isEncodeBase64 = isEncodeBase64;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public int getIsEncodeBase64() {
		return isEncodeBase64;
	}
}
