/*
 * Declares the enum choices for data location, read mode and resource type that the engine facade
 * takes as arguments.
 */
package com.gi.touchybooksmotor.facade;

public interface FacadeTypes {
	public enum DataSource {
		In_assets, In_external_storage, In_resources
	};

	public enum ReadMode {
		TBMFacadeReadModeMyself, TBMFacadeReadModeForMe, TBMFacadeReadModeAutoplay
	};

	public enum ResourceType {
		TBMFacadeResourceTypeImage, TBMFacadeResourceTypeSound, TBMFacadeResourceTypeData
	};

}
