// Stand-in for Minecraft's ColumnPosArgument: two integers, x and z.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ColumnPos;

public class ColumnPosArgument implements ArgumentType<ColumnPos> {
    public static ColumnPosArgument columnPos() {
        return new ColumnPosArgument();
    }

    public static ColumnPos getColumnPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ColumnPos.class);
    }

    @Override
    public ColumnPos parse(StringReader reader) {
        // Two plain integers split by any one character; Minecraft also accepts ~ relative
        // coordinates.
        int x = reader.readInt();
        reader.read();
        return new ColumnPos(x, reader.readInt());
    }
}
