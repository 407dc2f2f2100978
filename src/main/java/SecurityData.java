// This class holds what the login dialog collects for the host:
// the login name and the password.

class SecurityData {

	private String loginName = "";
	private String password = "";

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
