component { this.name="form_samefields"; this.sameFormFieldsAsArray=true; }
