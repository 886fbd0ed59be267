package com.ralsavia.reader.util;

import android.app.Activity;

import app.config.AppConfiguration;

import java.io.File;

public class MergedJsonLoader {

	/**
	 * Fills the configuration from merged.json in storage only when it has not been loaded yet. If
	 * the file is absent nothing changes.
	 */
	public void loadMergedJson(AppConfiguration appConfiguration, Activity activity) {

		if(!appConfiguration.isLoaded()) {
			// we'll try to load it from the merged json file if it's already there
			String mergedJsonPath = FileUtils.getStoragePath() + "/merged.json";
			File mergedJsonFile = new File(mergedJsonPath);
			if(mergedJsonFile.exists()) {
				String jsonText = FileUtils.readFileToString(mergedJsonPath);
				appConfiguration.loadFromJson(jsonText);
			}
		}
	}
}
