package com.gmail.terminatorzhang.salarycalculator;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back1=0x7f020000;
        public static final int button_default_bg=0x7f020001;
        public static final int button_pressed_bg=0x7f020002;
        public static final int button_selector=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int titlebg=0x7f020005;
    }
    public static final class id {
        public static final int Yuan=0x7f05002a;
        public static final int buttonCalSalary=0x7f050011;
        public static final int buttonSave=0x7f05002b;
        public static final int city=0x7f050025;
        public static final int contentlayout=0x7f050022;
        public static final int editLeft=0x7f05001b;
        public static final int editPreTaxSalary=0x7f05000e;
        public static final int editRight=0x7f05001e;
        public static final int editTaxBase=0x7f050029;
        public static final int listViewDetail=0x7f05000f;
        public static final int listViewEdit=0x7f050027;
        public static final int listviewitem=0x7f050012;
        public static final int listviewitem_h=0x7f050016;
        public static final int mainlayout=0x7f050020;
        public static final int newcityname=0x7f050026;
        public static final int newcitysetting=0x7f050023;
        public static final int radio0=0x7f050007;
        public static final int radio1=0x7f050008;
        public static final int radio2=0x7f050009;
        public static final int radioGroup1=0x7f050006;
        public static final int salarycalculator=0x7f05000a;
        public static final int setting=0x7f05002c;
        public static final int spinnercity=0x7f05002d;
        public static final int spinnerprovince=0x7f05000c;
        public static final int textDetail=0x7f050013;
        public static final int textLeft=0x7f05001a;
        public static final int textLeftPer=0x7f05001d;
        public static final int textName=0x7f050019;
        public static final int textPreTaxSalary=0x7f05000d;
        public static final int textRight=0x7f05001c;
        public static final int textRightPer=0x7f05001f;
        public static final int textTaxBase=0x7f050028;
        public static final int textValue=0x7f050015;
        public static final int textValueUnit=0x7f050018;
        public static final int textView1=0x7f050000;
        public static final int textView2=0x7f050001;
        public static final int textView3=0x7f050002;
        public static final int textView4=0x7f050003;
        public static final int textView5=0x7f050004;
        public static final int textView6=0x7f050005;
        public static final int textViewRate=0x7f050014;
        public static final int textViewRateUnit=0x7f050017;
        public static final int textViewSpinner=0x7f05002e;
        public static final int textViewYuan=0x7f050010;
        public static final int text_SelProvince=0x7f05000b;
        public static final int title=0x7f050024;
        public static final int titlelayout=0x7f050021;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int buttonlist=0x7f030001;
        public static final int calculator=0x7f030002;
        public static final int calculator2x3=0x7f030003;
        public static final int calculator5x8=0x7f030004;
        public static final int calculator_h=0x7f030005;
        public static final int listviewitem=0x7f030006;
        public static final int listviewitem2x3=0x7f030007;
        public static final int listviewitem5x8=0x7f030008;
        public static final int listviewitem_h=0x7f030009;
        public static final int listviewitem_setting=0x7f03000a;
        public static final int listviewitem_setting2x3=0x7f03000b;
        public static final int listviewitem_setting5x8=0x7f03000c;
        public static final int main=0x7f03000d;
        public static final int newcity=0x7f03000e;
        public static final int newcity240x400=0x7f03000f;
        public static final int newcity2x3=0x7f030010;
        public static final int newcity5x8=0x7f030011;
        public static final int newcity5x9=0x7f030012;
        public static final int newcity854=0x7f030013;
        public static final int setting=0x7f030014;
        public static final int setting2x3=0x7f030015;
        public static final int spinneritem=0x7f030016;
    }
    public static final class string {
        public static final int AddNewCity=0x7f040026;
        public static final int Error=0x7f040022;
        public static final int FinalIncome=0x7f040020;
        public static final int GJJBase=0x7f04000e;
        public static final int GJJRate=0x7f040010;
        public static final int IncomeTax=0x7f04001f;
        public static final int ME=0x7f040011;
        public static final int MedInsure=0x7f04001d;
        public static final int MedRate=0x7f040014;
        public static final int Name=0x7f040016;
        public static final int NewCitySetting=0x7f040027;
        public static final int OK=0x7f040024;
        public static final int Pension=0x7f04001c;
        public static final int PensionRate=0x7f040013;
        public static final int PerRate=0x7f040018;
        public static final int PerTaxBase=0x7f040025;
        public static final int Rate=0x7f04001a;
        public static final int SBBase=0x7f04000f;
        public static final int SaveSetting=0x7f040028;
        public static final int TaxBase=0x7f040021;
        public static final int TaxRate=0x7f040004;
        public static final int UnempInsure=0x7f04001e;
        public static final int UnempRate=0x7f040015;
        public static final int Unit=0x7f040012;
        public static final int UnitRate=0x7f040019;
        public static final int Value=0x7f040017;
        public static final int ValueBeyondRange=0x7f040023;
        public static final int ZFGJJ=0x7f04001b;
        public static final int about=0x7f040009;
        public static final int app_name=0x7f040000;
        public static final int calculate=0x7f040008;
        public static final int calculator=0x7f040006;
        public static final int city=0x7f04000a;
        public static final int downlimit=0x7f04000d;
        public static final int jisuan=0x7f040005;
        public static final int pretaxsalary=0x7f040002;
        public static final int save=0x7f04000b;
        public static final int selprovince=0x7f040001;
        public static final int setting=0x7f040007;
        public static final int uplimit=0x7f04000c;
        public static final int yuan=0x7f040003;
    }
}
