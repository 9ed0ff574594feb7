public class TooltipGroup {
}
