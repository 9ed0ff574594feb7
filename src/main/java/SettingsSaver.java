/**
 * Writes the persistent varps (ClientVars.persistentVarps, values in VarpValues.values) to the
 * preferences file "2" that FileLoader.loadFileData reads back (ViewportState.loadSettings), once
 * they changed (SettingsState.settingsChanged). Layout, this project's own: the count of varps
 * (short, high byte first: Buffer.writeShort), then each one's id (short) and value (int);
 * the file is cut to that. Any failure leaves the old file.
 */
class SettingsSaver {
	static final void save(int guard) {
		WidgetTimers.lastSaveTime = Clock.now(14080);
		// The flag is cleared before writing, so a failed write is not retried until a setting
		// changes again.
		SettingsState.settingsChanged = false;
		int count = 0;
		for (int id = 0; id < ClientVars.persistentVarps.length; id++)
			if (ClientVars.persistentVarps[id])
				count++;
		// Two bytes for the count and six per varp: three persistent varps give 20 bytes.
		Buffer buffer = new Buffer(2 + count * 6);
		buffer.writeShort(count);
		for (int id = 0; id < ClientVars.persistentVarps.length; id++) {
			if (ClientVars.persistentVarps[id]) {
				buffer.writeShort(id);
				buffer.writeInt(VarpValues.values[id]);
			}
		}
		FileOnDisk file = null;
		try {
			CacheTable request = SignLinkNode.signLink.requestFile("2", true, (byte) 77);
			// Blocks this thread, pausing between checks, until the worker moves status off 0; any
			// status but 1 skips the write.
			while (request.status == 0)
				CameraReset2.pause(1L, 119);
			if (request.status == 1) {
				file = (FileOnDisk) request.result;
				file.seek(0L);
				file.write(buffer.buffer, 0, buffer.position);
				// Cuts off whatever a longer earlier file held past the new data.
				file.setLength(buffer.position);
			}
		} catch (Exception exception) {
		}
		// Closing has its own try, so the file is closed even after a failed write, and a failed
		// close is ignored.
		try {
			if (file != null)
				file.close();
		} catch (Exception exception) {
		}
	}
}
