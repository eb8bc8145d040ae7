// Stand-in for the Paper server API: a place; nothing reads it.
package org.bukkit;

public class Location {
}
