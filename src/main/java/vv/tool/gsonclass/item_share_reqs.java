package vv.tool.gsonclass;

public class item_share_reqs {
}
