package com.raltavia.corelogics;

/**
 * One row of the country list: country and language names, the flag drawable name and whether the
 * row is the chosen one.
 */
public class ChangeCountry {

	private String countryName;
	private String countryLanguage;
	/**
	 * Name of the flag drawable, not a resource id.
	 */
	private String countryIconName;
	/**
	 * The only field that changes after construction, through setRdoCheckStatus.
	 */
	private boolean rdoCheckStatus;

	public ChangeCountry(String countryName, String countryLanguage, String countryIconName, boolean rdoCheckStatus) {
		this.countryName = countryName;
		this.countryLanguage = countryLanguage;
		this.countryIconName = countryIconName;
		this.rdoCheckStatus = rdoCheckStatus;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryLanguage() {
		return countryLanguage;
	}

	public String getCountryIconName() {
		return countryIconName;
	}

	public boolean isRdoCheckStatus() {
		return rdoCheckStatus;
	}

	public void setRdoCheckStatus(boolean rdoCheckStatus) {
		this.rdoCheckStatus = rdoCheckStatus;
	}
}
