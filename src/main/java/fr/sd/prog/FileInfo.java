package fr.sd.prog;

/**
 * A subfolder shown in the grid of the folder view; the view reads its name and its path.
 */
public class FileInfo {

	private String name;
	private String path;

	public FileInfo(String name, String parentPath, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
