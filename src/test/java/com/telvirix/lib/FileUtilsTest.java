/*
 * Checks FileUtils from both Lua and Java: writing and reading text files under the app files
 * directory, reading assets, and deleting recursively. Missing files give an empty string, false
 * or 0 rather than an error.
 */
package com.telvirix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

public class FileUtilsTest extends ScriptTestCase {

    @Test
    public void writtenFileReadsBackWithItsSize() {
        Varargs read = App.Globals.load("local dir = FileUtils:getFilesDirPath()\n"
                + "FileUtils:writeToFile(dir, 'note.txt', 'saved game')\n"
                + "return FileUtils:readFromFile(dir, 'note.txt'), FileUtils:fileSize(dir .. '/note.txt'),\n"
                + "  FileUtils:fileExists(dir .. '/note.txt'), FileUtils:fileExists(dir .. '/missing.txt'),\n"
                + "  FileUtils:readFromFile(dir, 'missing.txt'), FileUtils:fileSize(dir .. '/missing.txt')").invoke();

        assertEquals("saved game", read.tojstring(1));
        // 10 is the byte length of 'saved game': nine letters and one space.
        assertEquals(10, read.toint(2));
        assertTrue(read.toboolean(3));
        assertFalse(read.toboolean(4));
        assertEquals("", read.tojstring(5));
        assertEquals(0, read.toint(6));
    }

    @Test
    public void assetTextOrEmptyWhenMissing() {
        FileUtils files = (FileUtils) App.Globals.get("FileUtils").touserdata();

        // Assets are read from the packaged scripts folder; a missing asset gives an empty string.
        assertTrue(files.getStringFromAsset("scripts/Activity.lua").contains("return Activity"));
        assertEquals("", files.getStringFromAsset("scripts/Missing.lua"));
    }

    @Test
    public void deleteRemovesFileOrWholeDirectory() {
        FileUtils files = (FileUtils) App.Globals.get("FileUtils").touserdata();
        File saves = new File(files.getFilesDirPath(), "saves");
        File slot = new File(saves, "slot1");
        assertTrue(slot.mkdirs());
        FileUtils.writeToFile(saves.getPath(), "a.txt", "a");
        FileUtils.writeToFile(saves.getPath(), "b.txt", "b");
        FileUtils.writeToFile(slot.getPath(), "c.txt", "c");
        LuaValue delete = App.Globals.load("return function(path) return FileUtils:delete(path) end").call();

        assertTrue(delete.call(new File(saves, "a.txt").getPath()).toboolean());
        assertTrue(new File(saves, "b.txt").exists());
        // Deleting one file leaves its sibling in place. Deleting the directory also removes slot1
        // and the c.txt inside it, and a second delete of the now missing path returns false.
        assertTrue(delete.call(saves.getPath()).toboolean());
        assertFalse(saves.exists());
        assertFalse(delete.call(saves.getPath()).toboolean());
    }
}
