// Stand-in for the Paper API, not the real thing: only what the plug-in and the stand-in server call.
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
