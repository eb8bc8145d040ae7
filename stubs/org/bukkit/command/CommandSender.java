// Stand-in for the Paper server API: keeps and prints, as plain text, what it is told.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class CommandSender {
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private boolean op;

    public CommandSender(String name) { this.name = name; }
    public String getName() { return name; }
    public void setOp(boolean op) { this.op = op; }

    /**
     * Every permission follows op here; Paper also applies each permission's own default and
     * grants.
     */
    public boolean hasPermission(String permission) { return op; }
    public void sendMessage(Component message) { messages.add(show("", message)); }

    protected String show(String where, Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        System.out.println("[" + name + where + "] " + text);
        return text;
    }
}
