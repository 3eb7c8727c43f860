package com.selviro.blue.bean;

/**
 * A (service, characteristic) pair whose notifications the driver enables after connecting.
 */
public class NotifyUUIDBean {

	private final String serviceUuid;
	private final String charUuid;

	public NotifyUUIDBean(String serviceUuid, String charUuid) {
		this.serviceUuid = serviceUuid;
		this.charUuid = charUuid;
	}

	public String getServiceUuid() {
		return serviceUuid;
	}

	public String getCharUuid() {
		return charUuid;
	}
}
