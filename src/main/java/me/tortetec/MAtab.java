/*
 * Offers tab completion for a command's first argument, suggesting "reload" and "version" when
 * they start with the typed text, ignoring case.
 */
package me.tortetec;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class MAtab implements TabCompleter
{

	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args)
	{
		List<String> completions = new ArrayList<String>();
		if (args.length == 1)
		{
			for (String sub : new String[] {"reload", "version"})
			{
				// A case-insensitive prefix test: an empty argument matches both words, "VE" gives
				// "version", and any later argument position gets an empty list.
				if (sub.regionMatches(true, 0, args[0], 0, args[0].length()))
				{
					completions.add(sub);
				}
			}
		}
		return completions;
	}
}
